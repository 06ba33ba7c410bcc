package com.ixveria.aqtc.model;

public class CNewsModel {

    public String add_time_s;
    public String more_url;
    public String title;
    public String url;
}
