package com.ixveria.aqtc.model;

import java.util.List;

public class FenBaoListModel {

    private List<SubmitGoodsModel> list;
    private String name;

    public List<SubmitGoodsModel> getList() {
        return list;
    }

    public String getName() {
        return name;
    }
}
