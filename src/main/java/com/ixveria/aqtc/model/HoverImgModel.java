package com.ixveria.aqtc.model;

public class HoverImgModel {

    public String hover_pic_path;
    public String name;
    public String pic_path;
    public String url;
}
