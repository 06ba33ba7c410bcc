package com.ixveria.aqtc.model;

public class DCountModel extends BaseModel2 {

    private String result;

    public String getResult() {
        return result;
    }
}
