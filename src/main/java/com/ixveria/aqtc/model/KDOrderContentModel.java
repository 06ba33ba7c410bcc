package com.ixveria.aqtc.model;

public class KDOrderContentModel extends BaseModel2 {

    private KDOrderResultModel result;

    public KDOrderResultModel getResult() {
        return result;
    }
}
