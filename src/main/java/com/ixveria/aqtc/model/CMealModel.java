package com.ixveria.aqtc.model;

public class CMealModel {

    public String adress;
    public String list_pic;
    public String more_url;
    public String name;
    public String range;
    public String wap_url;
    public double mean_money;
    public int sale_count;
    public int store_type;
}
