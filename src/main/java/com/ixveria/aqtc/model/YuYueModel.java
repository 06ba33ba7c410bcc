package com.ixveria.aqtc.model;

/**
 * appoint_price and payment_money are strings, so parse them before any arithmetic.
 */
public class YuYueModel extends BaseModel {

    public int appoint_sum;//活动剩余名额
    public int appoint_type;//活动是否开启(0:未开启1:开启)
    public String appoint_price;//定金
    public String payment_money;//活动支持付款金额
    public String appoint_name;//活动标题
    public String appoint_content;
    public String url;//分享链接地址
    public String range;//时间范围（开始结束时间）
    public int totalPage;//总页数
    public String list_pic;//app商品主图
}
