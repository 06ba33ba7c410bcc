/*
 * Public-field record over BaseModel for one child group entry, with price as a string and
 * old_price as a double.
 */
package com.ixveria.aqtc.model;

public class MerchantsSonModel extends BaseModel {
	
	public String group_id;
	public String group_name;
	public String sale_txt;
	public String intro;
	public String price;
	public double old_price;
	public String url;
	public String  s_name;
	public String list_pic;
	public int sale_count;
	public String wx_cheap;
	public int pin_num;

}
