package com.ixveria.aqtc.model;

public class BBSModel {

    public String aricle_comment_num;
    public String aricle_id;
    public String aricle_img;
    public String aricle_praise_num;
    public String aricle_title;
    public String more_url;
    public String update_time;
    public String url;
}
