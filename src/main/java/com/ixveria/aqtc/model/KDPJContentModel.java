package com.ixveria.aqtc.model;

public class KDPJContentModel extends BaseModel2 {

    private KDPJResultModel result;

    public KDPJResultModel getResult() {
        return result;
    }
}
