package com.ixveria.aqtc.model;

public class CreateOrderModel {

    public String mer_id;
    public String phone;
    public String s_name;
    public int level;
    public int once_max;
    public int once_min;
    public int pick_in_store;
    public int tuan_type;
    public double pd_price;
    public double price;
    public double wx_cheap;
}
