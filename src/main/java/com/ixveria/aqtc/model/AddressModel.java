package com.ixveria.aqtc.model;

public class AddressModel {

    public String area_id;
    public String area_name;
    public String area_pid;
}
