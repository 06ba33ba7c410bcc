/*
 * Public-field record for one group item, in which sale_count is a string and double_wx_cheap sits
 * beside the text wx_cheap.
 */
package com.ixveria.aqtc.model;

public class NewGroupOtherModel {

	public String group_id;
	public String group_name;
	public String name;
	public String price;
	public int pin_num;
	public String sale_txt;
	public String wx_cheap;
	public String  list_pic;
	public String sale_count;
	public double double_wx_cheap;
}
