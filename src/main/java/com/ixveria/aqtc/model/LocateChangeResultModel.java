package com.ixveria.aqtc.model;

public class LocateChangeResultModel {

    private String lat;
    private String lng;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
