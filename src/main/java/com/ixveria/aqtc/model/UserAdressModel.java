package com.ixveria.aqtc.model;

/**
 * Plain holder; none of these strings is checked here for null or empty.
 */
public class UserAdressModel {
    public String   zipcode;//string 是 邮政编码
    public String   adress;//string 是 完整地址
    public String   name;//收货人名称
    public String   phone;//收货人电话
    public String   province_txt;//省 文字
    public String   city_txt;//市 文字
    public String   area_txt;//区 文字
    public String   detail;//详细地址
    public String   adress_id;//收货人地址ID
}
