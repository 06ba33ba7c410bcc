package com.ixveria.aqtc.model;

public class OrderUnitSonModel {

    private String id_;
    private String name;
    private String sid;
    private boolean select;

    public String getId_() {
        return id_;
    }

    public String getName() {
        return name;
    }

    public String getSid() {
        return sid;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
