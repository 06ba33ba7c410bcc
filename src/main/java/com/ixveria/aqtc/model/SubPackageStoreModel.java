package com.ixveria.aqtc.model;

public class SubPackageStoreModel {

    private String images;
    private String name;

    public String getImages() {
        return images;
    }

    public String getName() {
        return name;
    }
}
