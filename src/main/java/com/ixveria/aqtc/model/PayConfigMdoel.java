/*
 * Collects the payment figures for one order: total, discounts, merchant and balance money, coupon
 * and score deductions, actual and online amounts, order id and a recharge flag, each behind a
 * getter and setter pair. Types are mixed: total_money and both coupon totals are Strings,
 * score_count and is_recharge are ints, and the other amounts are doubles.
 */
package com.ixveria.aqtc.model;

public class PayConfigMdoel {

    /**
     * card_discount : 0
     * total_money : 0.01
     * merchant_money : 0
     * balance_money : 0
     * order_id : PSO15416133432171668
     * is_recharge:
     */

    private double card_discount;
    private double wx_cheap;
    private double merchant_money;
    private String merchant_coupon_discount;//商家券抵扣总额
    private String system_coupon_discount;//系统券抵扣总额
    /**
     * score_money and score_count give one deduction in money and in points. They are stored
     * separately, so setting one leaves the other unchanged.
     */
    private double score_money;//积分抵扣总额(钱数)
    private int score_count;//积分抵扣总额(积分数)
    private String total_money;
    private String order_id;
    private int is_recharge;// 0:不必充值 1:立即充值
    private double balance_money;
    /**
     * pay_infact and online_pay are stored as given; this class computes neither from total_money
     * or the discounts.
     */
    private double pay_infact;// 实际支付
    private double online_pay;// 在线支付

    /**
     * Returns the raw int, which is 0 when never set.
     */
    public int getIs_recharge() {
        return is_recharge;
    }

    public void setIs_recharge(int is_recharge) {
        this.is_recharge = is_recharge;
    }

    public double getBalance_money() {
        return balance_money;
    }

    public void setBalance_money(double balance_money) {
        this.balance_money = balance_money;
    }

    public double getMerchant_money() {
        return merchant_money;
    }

    public void setMerchant_money(double merchant_money) {
        this.merchant_money = merchant_money;
    }

    /**
     * Returns the text exactly as stored, such as 0.01 in the sample above, or null when never
     * set; parse it before comparing it with the double fields.
     */
    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public double getCard_discount() {
        return card_discount;
    }

    public void setCard_discount(double card_discount) {
        this.card_discount = card_discount;
    }
    public double getWx_cheap() {
        return wx_cheap;
    }

    public void setWx_cheap(double wx_cheap) {
        this.wx_cheap = wx_cheap;
    }

    public String getMerchant_coupon_discount() {
        return merchant_coupon_discount;
    }

    public void setMerchant_coupon_discount(String merchant_coupon_discount) {
        this.merchant_coupon_discount = merchant_coupon_discount;
    }

    public String getSystem_coupon_discount() {
        return system_coupon_discount;
    }

    public void setSystem_coupon_discount(String system_coupon_discount) {
        this.system_coupon_discount = system_coupon_discount;
    }

    public double getScore_money() {
        return score_money;
    }

    public void setScore_money(double score_money) {
        this.score_money = score_money;
    }

    public int getScore_count() {
        return score_count;
    }

    public void setScore_count(int score_count) {
        this.score_count = score_count;
    }

    public double getOnline_pay() {
        return online_pay;
    }

    public void setOnline_pay(double online_pay) {
        this.online_pay = online_pay;
    }

    public double getPay_infact() {
        return pay_infact;
    }

    public void setPay_infact(double pay_infact) {
        this.pay_infact = pay_infact;
    }
}
