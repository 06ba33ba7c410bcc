/*
 * Carries a user record of profile, identity, contact and account fields on top of BaseModel, all
 * as public Strings.
 */
package com.ixveria.aqtc.model;

public class UserModel extends BaseModel {

    public String add_ip;
    public String add_time;
    public String app_openid;
    public String avatar;
    public String city;
    public String email;
    public String importid;
    public String is_check_phone;
    public String is_follow;
    public String last_ip;
    public String last_time;
    public String level;
    public String message;
    public String nickname;
    /**
     * now_money, score_count and coupon_count are numbers kept as Strings, so they need parsing
     * before arithmetic.
     */
    public String now_money;
    public String occupation;
    public String phone;
    public String province;
    public String qq;
    public String score_count;
    public String sex;
    //0:待发店主申请 1：正常 2：未通过 3：审核中
    public String status;
    public String ticket;
    public String truename;
    public String uid;
    public String union_id;
    public String web_openid;
    public String weidian_sessid;
    public String openid;

    public String coupon_count;//能使用的优惠券数量

    public String birthday;//用户生日date('YmdHis'
    public String youaddress;//yes你有地址 no没有地址
    /**
     * Prints only nickname, phone and openid, e.g. UserModel[nickname=a,phone=b,openid=c], and
     * shows null for any unset one; no other field ever appears.
     */
    @Override
    public String toString() {
        return "UserModel[" +
                "nickname=" + nickname +
                ",phone=" + phone +
                ",openid=" + openid +
                ']';
    }
}
