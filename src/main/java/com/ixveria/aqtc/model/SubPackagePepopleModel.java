package com.ixveria.aqtc.model;

import java.util.List;

public class SubPackagePepopleModel {

    private String avatar;
    private String index;
    private String name;
    private List<SubPackageGoodsModel> data;
    private int from;

    public String getAvatar() {
        return avatar;
    }

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public List<SubPackageGoodsModel> getData() {
        return data;
    }

    public int getFrom() {
        return from;
    }
}
