package com.ixveria.aqtc.model;

public class GunDongImgModel {

    public String list_pic;
    public String name;
    public String pic;
    public String pigcms_id;
    public String title;
    public String url;
    public int all_count;
    public int part_count;
    public int d;
    public int h;
    public int m;
    public int s;
}
