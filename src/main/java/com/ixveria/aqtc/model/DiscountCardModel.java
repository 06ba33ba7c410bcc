package com.ixveria.aqtc.model;

import java.util.List;

public class DiscountCardModel extends BaseModel2 {

    private List<SystemCouponModel> result;

    public List<SystemCouponModel> getResult() {
        return result;
    }
}
