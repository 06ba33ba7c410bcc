package com.ixveria.aqtc.model;

public class AroundMersModel {

    public String adress;
    public String name;
    public String phone;
    public String url;
    public double lat;
    public double lng;
}
