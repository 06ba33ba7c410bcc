package com.ixveria.aqtc.model;

public class CityListModel {

    public String area_id;
    public String area_name;
}
