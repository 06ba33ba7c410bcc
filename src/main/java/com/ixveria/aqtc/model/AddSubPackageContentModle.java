package com.ixveria.aqtc.model;

public class AddSubPackageContentModle extends BaseModel2 {

    private AddSubPackageModel result;

    public AddSubPackageModel getResult() {
        return result;
    }
}
