package com.ixveria.aqtc.model;

public class PGroupModel {

    /**
     * group_desc : 小明邀请您一起拼团购买
     * invite_num : 1
     * pin_need_num : 2
     * group_name : 小明
     * merchant_name : 去哪儿
     * now_server_time : 1487755072
     * group_start_time : 1487755072
     * time_desc : 小明邀请您一起拼团购买
     * pin_num : 1
     * wx_cheap : 0.02
     * price : 49.31
     * old_price : 0
     * score : 1
     * score_mean : 0
     * is_collect:0
     * score_money:0.11
     * reply_count:0
     */

    public String group_desc;
    /**
     * invite_num and pin_num are strings while pin_need_num is an int; parse them before
     * comparing.
     */
    public String invite_num;
    public int pin_need_num;
    public String group_name;
    public String merchant_name;
    /**
     * Both times are long. In the sample they are equal (1487755072), so the time between them is
     * 0.
     */
    public long now_server_time;
    public long  group_start_time;
    public String time_desc;
    public String pin_num;
    public double wx_cheap;
    public String old_price;
    public int score;
    public double score_mean;
    public String score_money;
    public int reply_count;
    public String price;
    public int is_collect;
    public int can_join;
}
