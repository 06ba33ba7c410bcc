package com.ixveria.aqtc.model;

public class CGroupModel {

    public String group_id;
    public String group_name;
    public String list_pic;
    public String more_url;
    public String name;
    public String prefix_title;
    public String url;
    public int pin_num;
    public int sale_count;
    public double price;
    public double wx_cheap;
}
