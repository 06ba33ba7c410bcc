package com.ixveria.aqtc.model;

public class GuessULikeKDContentModel extends BaseModel2 {

    private GuessULikeKDResultModel result;

    public GuessULikeKDResultModel getResult() {
        return result;
    }
}
