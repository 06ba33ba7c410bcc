/*
 * Getter/setter bean for one merchant's discounted-checkout offer: the store name, a discount_type
 * flag, price fields that only matter for one type, a points-deduction ratio and two notice texts.
 * Nothing links the flag to the fields, so a reader must check discount_type first: with 0 only
 * discount_percent is meaningful, and with 1 only condition_price and minus_price are. Numeric
 * fields that are never set stay at Java's default of 0.
 */
package com.ixveria.aqtc.model;

/**
 * 优惠买单商家信息
 */
public class YHMDResultModle {

    private String store_name;
    private int discount_type;//	买单类型	0：固定优惠折扣   1：满减优惠折扣

    private double condition_price;	//满多少	如果是满减，则有这个字段 单位元

    private double minus_price;	//减多少	如果是满减，则有这个字段 单位元

    /**
     * The value is on a 0–100 scale rather than a fraction, so 75 means paying 75% of the price.
     */
    private double discount_percent;//	折扣比例	如果是折扣，则有这个字段 如7.5折：75  5.0折：50
    private int score_precent;	//积分抵扣比例，抵扣1积分，1s现金
    private String pay_notice;	//买单注意事项	编辑框里的文字
    private String score_notice;	//积分注意事项	编辑框里的文字

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public int getDiscount_type() {
        return discount_type;
    }

    public void setDiscount_type(int discount_type) {
        this.discount_type = discount_type;
    }

    public double getCondition_price() {
        return condition_price;
    }

    public void setCondition_price(double condition_price) {
        this.condition_price = condition_price;
    }

    public double getMinus_price() {
        return minus_price;
    }

    public void setMinus_price(double minus_price) {
        this.minus_price = minus_price;
    }

    public double getDiscount_percent() {
        return discount_percent;
    }

    public void setDiscount_percent(double discount_percent) {
        this.discount_percent = discount_percent;
    }

    public int getScore_precent() {
        return score_precent;
    }

    public void setScore_precent(int score_precent) {
        this.score_precent = score_precent;
    }

    public String getPay_notice() {
        return pay_notice;
    }

    public void setPay_notice(String pay_notice) {
        this.pay_notice = pay_notice;
    }

    public String getScore_notice() {
        return score_notice;
    }

    public void setScore_notice(String score_notice) {
        this.score_notice = score_notice;
    }

}
