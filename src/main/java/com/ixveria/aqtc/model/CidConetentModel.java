package com.ixveria.aqtc.model;

import java.util.List;

public class CidConetentModel extends BaseModel2 {

    private List<CidModel> result;

    public List<CidModel> getResult() {
        return result;
    }
}
