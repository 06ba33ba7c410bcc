package com.ixveria.aqtc.model;

public class CanJoinModel {

    public String avatar;
    public String group_id;
    public String id;
    public String need_num;
    public String nickname;
    public String price;
    public long end_time;
    public long server_time;
}
