package com.ixveria.aqtc.model;

public class SubmitUserAddressModel {

    private String adress;
    private String adress_id;
    private String area_txt;
    private String city_txt;
    private String detail;
    private String name;
    private String phone;
    private String province_txt;
    private boolean is_deliver;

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

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince_txt() {
        return province_txt;
    }

    public boolean isIs_deliver() {
        return is_deliver;
    }
}
