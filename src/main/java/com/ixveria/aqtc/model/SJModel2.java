package com.ixveria.aqtc.model;

import java.util.ArrayList;
import java.util.List;

public class SJModel2 {

    private String adress;
    private String lat;
    private String lng;
    private String name;
    private String phone;
    private String store_notice;
    private String time;
    private ArrayList<String> auth_files;
    private ArrayList<String> images;
    private List<CouponModel> coupon_list;
    private int isverify;
    private boolean delivery_system;

    public String getAdress() {
        return adress;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getStore_notice() {
        return store_notice;
    }

    public String getTime() {
        return time;
    }

    public ArrayList<String> getAuth_files() {
        return auth_files;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public List<CouponModel> getCoupon_list() {
        return coupon_list;
    }

    public int getIsverify() {
        return isverify;
    }

    public boolean isDelivery_system() {
        return delivery_system;
    }
}
