/*
 * Wraps an OrderResultModel under result beside BaseModel2's members, through a getter and setter
 * that just pass the reference.
 */
package com.ixveria.aqtc.model;

public class OrderDetailContentModel extends BaseModel2 {

    private OrderResultModel result;

    public OrderResultModel getResult() {
        return result;
    }

    public void setResult(OrderResultModel result) {
        this.result = result;
    }

}
