package com.ixveria.aqtc.model;

public class KDTipsModel {

    private String content;
    private String name;
    private int iswrite;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public int getIswrite() {
        return iswrite;
    }
}
