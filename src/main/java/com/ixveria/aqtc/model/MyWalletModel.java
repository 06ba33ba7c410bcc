/*
 * Wallet record over BaseModel, in which now_money is a string and is_withdraw is an int.
 */
package com.ixveria.aqtc.model;

public class MyWalletModel extends BaseModel{

    public String title;
    public String now_money;
    public String content;
    public String withdraw;
    public String recharge;//充值链接
    public String url;
    public int is_withdraw;//能不能提现
}
