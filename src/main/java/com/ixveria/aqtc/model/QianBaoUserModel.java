package com.ixveria.aqtc.model;

public class QianBaoUserModel {

    private int is_recharge;
    private int is_withdraw;
    private double now_money2;
    private String withdraw;

    public int getIs_recharge() {
        return is_recharge;
    }

    public int getIs_withdraw() {
        return is_withdraw;
    }

    public double getNow_money2() {
        return now_money2;
    }

    public String getWithdraw() {
        return withdraw;
    }
}
