package com.ixveria.aqtc.model;

import java.util.List;

public class KDDKListResultModel {

    private List<KDDDModel> list;
    private int total;

    public List<KDDDModel> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
