package com.ixveria.aqtc.model;

public class PickAddressModel {

    /**
     * pick_addr_id : 1
     * name : 门店1测试
     * province : 北京市
     * city : 北京市
     * area : 松山区
     */

    public String pick_addr_id;
    public String name;
    /**
     * phone has no entry in the sample, so it may stay null.
     */
    public String phone;
    public String province;
    public String city;
    public String area;
}
