package com.ixveria.aqtc.model;

public class KDContentModel extends BaseModel2 {

    private KDResultModel result;

    public KDResultModel getResult() {
        return result;
    }
}
