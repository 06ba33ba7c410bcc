package com.ixveria.aqtc.model;

public class FenRunModel {

    public String money;
    public String url;
}
