package com.ixveria.aqtc.model;

public class AdvImgContentModel extends BaseModel2 {

    private AdvImgResultModel result;

    public AdvImgResultModel getResult() {
        return result;
    }
}
