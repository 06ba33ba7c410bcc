package com.ixveria.aqtc.model;

public class CommunitePhoneModel {

    public String f_name;
    public String name;
    public String phone;
}
