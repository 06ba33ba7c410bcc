package com.ixveria.aqtc.model;

public class SheQuActivityModel {

    private String pic;
    private String time_str;
    private String title;
    private String url;

    public String getPic() {
        return pic;
    }

    public String getTime_str() {
        return time_str;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
