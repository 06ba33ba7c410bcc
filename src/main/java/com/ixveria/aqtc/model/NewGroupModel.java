/*
 * Serializable public-field record for one group deal; images starts as an empty list, not null,
 * while every other reference field starts null.
 */
package com.ixveria.aqtc.model;

import java.io.Serializable;
import java.util.ArrayList;

public class NewGroupModel implements Serializable {

    public ArrayList<String> images = new ArrayList<>();
    public String price,old_price, sale_txt, merchant_name, group_name,intro,trade_type,  s_name, url,wx_cheap,time_array,score_money;
    public String image;
    /**
     * score_mean and double_wx_cheap are doubles beside the string wx_cheap, and nothing keeps
     * them in step.
     */
    public int sale_count,score,is_time,is_collect;
    public double score_mean,double_wx_cheap;
    public long group_start_time,now_server_time;//秒杀时用  秒杀开始时间
    public String tuan_type;//拼团类别,1为普通拼团，2为成长值拼团  0为都有
    public String map_url;//地图信息 跳转
    public int group_share_num;//秒杀已分享人数
    public int open_num;//开通店铺数量
    public int open_now_num;//当前指数
    public int reply_count;//评论数量
}
