package com.ixveria.aqtc.model;

public class HeadLineTitleModel {

    public String title;
    public String title2;
}
