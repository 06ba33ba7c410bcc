package com.ixveria.aqtc.model;

public class HelpMeBuyContentModel extends BaseModel2 {

    private HelpMeBuyResultModel result;

    public HelpMeBuyResultModel getResult() {
        return result;
    }
}
