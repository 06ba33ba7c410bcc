package com.ixveria.aqtc.model;

public class SheQuMainMenuModel {

    private String img;
    private String name;
    private String url;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
