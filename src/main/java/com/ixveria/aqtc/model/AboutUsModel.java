package com.ixveria.aqtc.model;

public class AboutUsModel {

    public String title;
    public String url;
}
