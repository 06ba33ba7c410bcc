package com.ixveria.aqtc.model;

public class GroupModel {

    private String group_id;
    private String list_pic;
    private String name;
    private String old_price;
    private String price;
    private String sale_txt;
    private String wx_cheap;
    private int pin_num;

    public String getGroup_id() {
        return group_id;
    }

    public String getList_pic() {
        return list_pic;
    }

    public String getName() {
        return name;
    }

    public String getOld_price() {
        return old_price;
    }

    public String getPrice() {
        return price;
    }

    public String getSale_txt() {
        return sale_txt;
    }

    public String getWx_cheap() {
        return wx_cheap;
    }

    public int getPin_num() {
        return pin_num;
    }
}
