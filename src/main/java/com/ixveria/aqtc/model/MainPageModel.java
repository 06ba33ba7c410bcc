/*
 * Public-field record over BaseModel for a profile page; the amounts mix types, with money and
 * score as strings but now_money as a double.
 */
package com.ixveria.aqtc.model;

public class MainPageModel extends BaseModel {

    public String code;
    public String level;
    public String nickname;
    public String avatar;
    public String score;
    public String address;
    public String title;
    public String intro;

    public String img;
    public String my_money_url;
    public String money;

    public String score_count;

    public String image;
    public String url;
    public double now_money;
}
