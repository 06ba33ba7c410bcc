package com.ixveria.aqtc.model;

public class KDDDRereshModel extends BaseModel2 {

    private KDDDModel result;

    public KDDDModel getResult() {
        return result;
    }
}
