package com.ixveria.aqtc.model;

public class AllCategorySonModel {

    public String cat_id;
    public String cat_name;
    public String cat_url;
    public String displayname;
}
