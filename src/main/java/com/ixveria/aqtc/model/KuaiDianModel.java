/*
 * Holds one store entry as public mutable fields over BaseModel; amounts such as basic_price,
 * mean_money and delivery_fee are strings, so any arithmetic on them needs parsing first.
 */
package com.ixveria.aqtc.model;

public class KuaiDianModel extends BaseModel {
	
	public int store_type;
	public int sale_count;
	public String feature;
	public String have_waimai;
	public String have_meal;
	public String have_group;
	public String basic_price;
	public String mean_money;
	public String delivery_radius;
	public int totalpage;
	public int state;
	public int hits;
	
	public String name;
	public String txt_info;
	public String adress;
	public String range;
	public String image;
	public String delivery_fee;
	public String url;
}
