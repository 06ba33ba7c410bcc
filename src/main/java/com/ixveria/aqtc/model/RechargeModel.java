package com.ixveria.aqtc.model;

public class RechargeModel {

    private String order_id;
    private String type;

    public String getOrder_id() {
        return order_id;
    }

    public String getType() {
        return type;
    }
}
