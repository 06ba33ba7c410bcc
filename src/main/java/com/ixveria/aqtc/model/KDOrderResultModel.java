package com.ixveria.aqtc.model;

import java.util.List;

public class KDOrderResultModel {

    private List<KDGoodsFatherModel> product_list;
    private KDSJModel store;

    public List<KDGoodsFatherModel> getProduct_list() {
        return product_list;
    }

    public KDSJModel getStore() {
        return store;
    }
}
