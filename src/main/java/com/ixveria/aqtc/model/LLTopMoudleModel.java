package com.ixveria.aqtc.model;

public class LLTopMoudleModel {

    private String cat_logo;
    private String cat_name;
    private String url;

    public String getCat_logo() {
        return cat_logo;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getUrl() {
        return url;
    }
}
