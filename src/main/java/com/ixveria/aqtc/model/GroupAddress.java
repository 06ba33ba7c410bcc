package com.ixveria.aqtc.model;

import java.io.Serializable;

/**
 * A delivery address; Serializable because the address screens hand it back in an Intent.
 */
public class GroupAddress implements Serializable {

    public String adress;
    public String adress_id;
    public String area_txt;
    public String city_txt;
    public String detail;
    public String name;
    public String phone;
    public String province_txt;
    public String zipcode;
    public int defaults;
    public boolean is_deliver;
    public double lat;
    public double lng;
}
