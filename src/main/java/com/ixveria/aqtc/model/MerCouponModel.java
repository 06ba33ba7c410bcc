/*
 * Holds one coupon's ids, order amount and discount as strings behind plain getters and setters,
 * with no parsing.
 */
package com.ixveria.aqtc.model;

public class MerCouponModel {

    private String had_id;

    public String getHad_id() {
        return had_id;
    }

    public void setHad_id(String had_id) {
        this.had_id = had_id;
    }

    private String coupon_id;

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }


    /**
     * order_money and discount are text, so comparing them as strings misleads: "10" sorts before
     * "9".
     */
    private String order_money;

    public String getOrder_money() {
        return order_money;
    }

    public void setOrder_money(String order_money) {
        this.order_money = order_money;
    }

    private String discount;

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

}
