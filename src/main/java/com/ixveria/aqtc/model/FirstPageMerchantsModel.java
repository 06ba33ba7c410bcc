package com.ixveria.aqtc.model;

public class FirstPageMerchantsModel {

    public String group_id;
    public String group_name;
    public String intro;
    public String list_pic;
    public String merchant_name;
    public String name;
    public String price;
    public String range;
    public String sale_count;
    public String sale_txt;
    public String url;
    public String wx_cheap;
    public double old_price;
    public int pin_num;
    public int totalPage;
}
