package com.ixveria.aqtc.model;

public class CAppointModel {

    public String appoint_content;
    public String appoint_name;
    public String list_pic;
    public String more_url;
    public String range;
    public String url;
    public int appoint_sum;
    public int appoint_type;
    public double payment_money;
}
