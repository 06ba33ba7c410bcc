/*
 * Maps the token reply shown above onto public Strings. expires_in is numeric in the sample but is
 * kept as text.
 */
package com.ixveria.aqtc.model;

/**
 * {"access_token":"ACCESS_TOKEN",
 "expires_in":7200,
 "refresh_token":"REFRESH_TOKEN",
 "openid":"OPENID",
 "scope":"SCOPE",
 "unionid": "o6_bmasdasdsad6_2sgVt7hMZOPfL"}
 */

public class WeiXinGetTokenModel extends BaseModel {
    public String access_token;
    public String expires_in;
    public String refresh_token;
    public String openid;
    public String scope;//54\未知;25\登录或者注册
    public String unionid;
}
