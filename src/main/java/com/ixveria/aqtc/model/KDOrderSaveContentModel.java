package com.ixveria.aqtc.model;

/**
 * The saved shop order comes back as order_id and type, the same shape as a recharge order.
 */
public class KDOrderSaveContentModel extends BaseModel2 {

    private RechargeModel result;

    public RechargeModel getResult() {
        return result;
    }
}
