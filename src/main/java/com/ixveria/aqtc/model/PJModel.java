package com.ixveria.aqtc.model;

import java.util.List;

public class PJModel {

    private String add_time_hi;
    private String avatar;
    private String comment;
    private String merchant_reply_content;
    private String nickname;
    private int deliver_score;
    private List<String> goods;
    private long merchant_reply_time;
    private float score;

    public String getAdd_time_hi() {
        return add_time_hi;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getComment() {
        return comment;
    }

    public String getMerchant_reply_content() {
        return merchant_reply_content;
    }

    public String getNickname() {
        return nickname;
    }

    public int getDeliver_score() {
        return deliver_score;
    }

    public List<String> getGoods() {
        return goods;
    }

    public long getMerchant_reply_time() {
        return merchant_reply_time;
    }

    public float getScore() {
        return score;
    }
}
