package com.ixveria.aqtc.model;

import java.util.List;

public class GuessULikeGroupResultModel {

    private List<FirstPageMerchantsModel> content;
    private int page_all;
    private String type;

    public List<FirstPageMerchantsModel> getContent() {
        return content;
    }

    public int getPage_all() {
        return page_all;
    }

    public String getType() {
        return type;
    }
}
