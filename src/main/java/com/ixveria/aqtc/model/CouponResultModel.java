package com.ixveria.aqtc.model;

import java.util.List;

public class CouponResultModel {

    private List<CouponNewModel> coupont_list;
    private int get_status;

    public List<CouponNewModel> getCoupont_list() {
        return coupont_list;
    }

    public int getGet_status() {
        return get_status;
    }
}
