package com.ixveria.aqtc.model;

public class AddressModelNew {

    private String adress;
    private String adress_id;
    private String area_txt;
    private String city_txt;
    private String detail;
    private String province_txt;
    private double latitude;
    private double longitude;

    public String getAdress() {
        return adress;
    }

    public String getAdress_id() {
        return adress_id;
    }

    public String getArea_txt() {
        return area_txt;
    }

    public String getCity_txt() {
        return city_txt;
    }

    public String getDetail() {
        return detail;
    }

    public String getProvince_txt() {
        return province_txt;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
