package com.ixveria.aqtc.model;

public class BianMinContent extends BaseModel2 {

    private BianMinResultModel result;

    public BianMinResultModel getResult() {
        return result;
    }
}
