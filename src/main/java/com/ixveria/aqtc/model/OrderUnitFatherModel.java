package com.ixveria.aqtc.model;

import java.util.List;

public class OrderUnitFatherModel {

    private List<OrderUnitSonModel> list;
    private String name;

    public List<OrderUnitSonModel> getList() {
        return list;
    }

    public String getName() {
        return name;
    }
}
