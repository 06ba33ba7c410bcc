package com.ixveria.aqtc.model;

public class KDDKListContentModel extends BaseModel2 {

    private KDDKListResultModel result;

    public KDDKListResultModel getResult() {
        return result;
    }
}
