package com.ixveria.aqtc.model;

import java.util.List;

public class FenBaoPeopleModel {

    private String index;
    private List<FenBaoGoodsModel> list;

    public String getIndex() {
        return index;
    }

    public List<FenBaoGoodsModel> getList() {
        return list;
    }
}
