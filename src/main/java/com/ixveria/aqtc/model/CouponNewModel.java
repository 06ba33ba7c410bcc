package com.ixveria.aqtc.model;

public class CouponNewModel {

    private String coupon_id;
    private String end_time;
    private double discount;
    private double order_money;
    private int limit;

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getEnd_time() {
        return end_time;
    }

    public double getDiscount() {
        return discount;
    }

    public double getOrder_money() {
        return order_money;
    }

    public int getLimit() {
        return limit;
    }
}
