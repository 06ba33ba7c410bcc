package com.ixveria.aqtc.model;

public class SubmitGoodsModel {

    private String name;
    private String str;
    private double discount_price;
    // a count of goods, shown as "x" + num
    private int num;
    private double old_price;
    private int discount_type_data;
    private boolean discount_type;
    private boolean is_seckill_price;

    public String getName() {
        return name;
    }

    public String getStr() {
        return str;
    }

    public double getDiscount_price() {
        return discount_price;
    }

    public int getNum() {
        return num;
    }

    public double getOld_price() {
        return old_price;
    }

    public int getDiscount_type_data() {
        return discount_type_data;
    }

    public boolean isDiscount_type() {
        return discount_type;
    }

    public boolean isIs_seckill_price() {
        return is_seckill_price;
    }
}
