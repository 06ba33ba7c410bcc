/*
 * Holds one coupon record of had_id, coupon_id, order_money and discount, all Strings behind
 * getter and setter pairs.
 */
package com.ixveria.aqtc.model;

public class SystemCouponModel {

    /**
     * had_id : 3
     * coupon_id : 1
     * order_money : 60.00
     * discount : 30.00
     */

    private String had_id;
    private String coupon_id;
    /**
     * Money is text, e.g. 60.00 and 30.00 in the sample, so parse it before comparing or adding. A
     * string comparison would put "100.00" before "60.00".
     */
    private String order_money;
    private String discount;

    public String getHad_id() {
        return had_id;
    }

    public void setHad_id(String had_id) {
        this.had_id = had_id;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getOrder_money() {
        return order_money;
    }

    public void setOrder_money(String order_money) {
        this.order_money = order_money;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
