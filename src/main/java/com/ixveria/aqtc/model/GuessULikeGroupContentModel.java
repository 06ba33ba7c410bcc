package com.ixveria.aqtc.model;

public class GuessULikeGroupContentModel extends BaseModel2 {

    private GuessULikeGroupResultModel result;

    public GuessULikeGroupResultModel getResult() {
        return result;
    }
}
