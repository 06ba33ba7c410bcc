package com.ixveria.aqtc.model;

public class CommunityModel {

    public String house_open;
    public String img;
    public String name;
    public String url;
}
