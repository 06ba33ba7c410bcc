package com.ixveria.aqtc.model;

/**
 * {"openid":"OPENID",
 " nickname": NICKNAME,
 "sex":"1",
 "province":"PROVINCE"
 "city":"CITY",
 "country":"COUNTRY",
 "headimgurl":    "http://wx.qlogo.cn/mmopen/g3MonUZtNHkdmzicIlibx6iaFqAc56vxLSUfpb6n5WKSYVY0ChQKkiaJSgQ1dZuTOgvLLrhJbERQQ4eMsv84eavHiaiceqxibJxCfHe/0",
 "privilege":[ "PRIVILEGE1" "PRIVILEGE2"     ],
 "unionid": " o6_bmasdasdsad6_2sgVt7hMZOPfL"
 }
 */

public class WeiXinUserInfoModel extends BaseModel {
    public String openid;
    public String nickname;
    /**
     * sex is an int, although the sample quotes it as "1".
     */
    public int sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    public String privilege;
    public String unionid;
    /**
     * language has no entry in the sample, so it stays null unless sent.
     */
    public String language;
}
