package com.ixveria.aqtc.model;

public class HongBaoModel {

    public String card_id;
    public String create_time;
    public String out_time;
    public String title;
    public double price;
}
