package com.ixveria.aqtc.model;

public class AreaModel {

    private String area;
    private String city;
    private String province;

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
