package com.ixveria.aqtc.model;

public class SheQuNewsModel {

    private String add_time;
    private String title;

    public String getAdd_time() {
        return add_time;
    }

    public String getTitle() {
        return title;
    }
}
