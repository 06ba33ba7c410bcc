/*
 * Carries a user's nickname, phone, avatar, level, score, money and fenrun link fields as public
 * members on top of BaseModel. Every value except the int sign_today is a String, so callers parse
 * the numbers themselves.
 */
package com.ixveria.aqtc.model;

public class NewUserModel extends BaseModel {
    public String nickname;
    public String phone;
    public String avatar;
    public String fenrun_level_url;
    public String fenrun_score_url;
    public String fenrun_url;
    public String fenrun_name;
    public String fenrun_now_money_url;
    public String sign_get_score;
    public String score_count;
    public String level;
    public String now_money;
    public String fenrun_money;
    public int sign_today;//1:不可点击 2：可点击
}
