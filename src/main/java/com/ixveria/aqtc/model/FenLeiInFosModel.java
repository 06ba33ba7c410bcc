package com.ixveria.aqtc.model;

public class FenLeiInFosModel {

    public String cat_name;
    public String cat_pic;
    public String cid;
    public String url;
}
