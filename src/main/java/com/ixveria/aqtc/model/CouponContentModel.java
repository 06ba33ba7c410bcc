package com.ixveria.aqtc.model;

public class CouponContentModel extends BaseModel2 {

    private CouponResultModel result;

    public CouponResultModel getResult() {
        return result;
    }
}
