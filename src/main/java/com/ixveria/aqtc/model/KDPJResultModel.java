package com.ixveria.aqtc.model;

import java.util.List;

public class KDPJResultModel {

    private String all_count;
    private String good_count;
    private String wrong_count;
    private List<PJModel> list;
    private int total;

    public String getAll_count() {
        return all_count;
    }

    public String getGood_count() {
        return good_count;
    }

    public String getWrong_count() {
        return wrong_count;
    }

    public List<PJModel> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
