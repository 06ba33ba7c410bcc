package com.ixveria.aqtc.model;

import java.util.List;

public class GuessULikeKDResultModel {

    private List<KDSJModel> content;
    private int page_all;
    private String type;

    public List<KDSJModel> getContent() {
        return content;
    }

    public int getPage_all() {
        return page_all;
    }

    public String getType() {
        return type;
    }
}
