package com.ixveria.aqtc.model;

public class AdvImgResultModel {

    private String android_pic;
    private String id;
    private String url;
    private long begin_time;
    private long end_time;
    private int play_time;

    public String getAndroid_pic() {
        return android_pic;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public long getBegin_time() {
        return begin_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getPlay_time() {
        return play_time;
    }
}
