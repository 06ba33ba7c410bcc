package com.ixveria.aqtc.model;

public class HotSearchModel {

    public String name;
    public String url;
}
