package com.ixveria.aqtc.model;

public class BianMingModel {

    private String cat_img;
    private String cat_name;
    private String cat_url;

    public String getCat_img() {
        return cat_img;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getCat_url() {
        return cat_url;
    }
}
