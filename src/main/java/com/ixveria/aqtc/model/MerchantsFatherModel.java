/*
 * Holds one group entry over BaseModel, with store fields and an optional sonList of
 * MerchantsSonModel entries.
 */
package com.ixveria.aqtc.model;

import java.util.List;

public class MerchantsFatherModel extends BaseModel {
	
	public int totalPage = 0;
	public String group_id;
	public String group_name;
	public int son_counts;
	public String merchant_name;
	public String range_txt;
	public String sale_txt;
	public String intro;
	public String price;
	public double old_price;
	/**
	 * This flag starts false and sonList starts null; nothing keeps son_counts equal to sonList's
	 * size.
	 */
	public boolean isShowAllViews = false;
	public List<MerchantsSonModel> sonList;
	public String type;
	public String url;
	public String name;
	public String s_name;
	public String list_pic;
	public int sale_count;
	public String wx_cheap;
	public int pin_num;
	public String pic_info;

	public String store_id;
	public String store_name;
	public String mer_id;

	/**
	 * Prints only three fields, for example group_id=7,group_name=null,pin_num=0 when only
	 * group_id is set.
	 */
	@Override
	public String toString() {
		return "group_id="+group_id+",group_name="+group_name+",pin_num="+pin_num;
	}
}
