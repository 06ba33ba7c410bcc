package com.ixveria.aqtc.model;

import java.util.List;

public class PeiCanModel {

    private String id_;
    private String name;
    private int num;
    private List<String> val;

    public String getId_() {
        return id_;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public List<String> getVal() {
        return val;
    }
}
