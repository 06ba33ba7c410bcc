package com.ixveria.aqtc.model;

public class ConfigurationParametersModel {

    public String about;
    public String android_download_url;
    public String area_id;
    public String area_name;
    public String group_alias_name;
    public String meal_alias_name;
    public String new_pay_alipay_app_pid;
    public String new_pay_alipay_app_private_key;
    public String pay_alipay_app_count;
    public String pay_alipay_app_pid;
    public String pay_alipay_app_private_key;
    public String pay_weixinapp_appid;
    public String pay_weixinapp_appsecret;
    public String pay_weixinapp_key;
    public String pay_weixinapp_mchid;
    public String versionName;
    public int many_city;
    public int pay_alipay_app_open;
    public int versionCode;
}
