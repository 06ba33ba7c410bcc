package com.ixveria.aqtc.model;

public class QianBaoDateModel {

    private String content;
    private String url;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
