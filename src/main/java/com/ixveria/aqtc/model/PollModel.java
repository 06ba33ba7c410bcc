package com.ixveria.aqtc.model;

public class PollModel {

    private String order_id;
    private String order_type;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_type() {
        return order_type;
    }
}
