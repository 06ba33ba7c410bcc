package com.ixveria.aqtc.model;

public class CidModel {

    private String cat_name;
    private String cid;
    private int type;

    public String getCat_name() {
        return cat_name;
    }

    public String getCid() {
        return cid;
    }

    public int getType() {
        return type;
    }
}
