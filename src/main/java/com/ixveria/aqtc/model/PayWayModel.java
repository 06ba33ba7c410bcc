package com.ixveria.aqtc.model;

public class PayWayModel extends BaseModel {

    public String type;
    public String name;
    public String pic;
    public int show_pay_info;//是否显示支付信息

    //平台券是否显示 0-不显示 1-显示 根据后台给的判断
    public String app_cheap;
    //商家券抵扣总金额 0-不显示，默认不选中
    public String order_total_money;
    public double pay_money;//在线支付金额 0-不显示，默认不选中
    public String order_name;//订单号
    public String order_type;
    public String order_txt_type; //折扣 单位
    public String order_num;
    public String order_price;
    public double merchant_balance;//商家已有余额
    public double now_money;//当前发展商余额
    public double now_coupon;//当前可用发展商消费券

    public int show_card;//是否有会员卡 1 - 有会员卡 0 - 无会员卡
    public int use_condition_counts;//粉钻可用条件 已有粉钻数量
    /**
     * dikouCounts is a String while use_condition_counts is an int; parse before comparing the
     * two.
     */
    public String dikouCounts; //粉钻可用条件 需要数量
    public int score_can_use_count;// 是否可使用积分抵扣,默认0 不可以，大于0可以使用
    /**
     * Both read 0 when absent, which gives the stated default.
     */
    public int notOnline; //线上支付方式，默认不可以使用
    public int notOffline; // 线下支付方式，默认不可以使用

}
