package com.ixveria.aqtc.model;

public class CommnuityModel {

    public String range;
    public String village_address;
    public String village_id;
    public String village_name;
}
