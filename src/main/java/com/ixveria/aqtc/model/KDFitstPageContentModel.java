package com.ixveria.aqtc.model;

public class KDFitstPageContentModel extends BaseModel2 {

    private KDFirstPageResultModel result;

    public KDFirstPageResultModel getResult() {
        return result;
    }
}
