package com.ixveria.aqtc.model;

public class CommunitySearchModel {

    public String address;
    public String name;
    public String url;
}
