/*
 * Adds one LocateChangeResultModel result, null until set, to whatever BaseModel2 already holds.
 */
package com.ixveria.aqtc.model;

public class LocateChangeContentModel extends BaseModel2 {

    private LocateChangeResultModel result;

    public LocateChangeResultModel getResult() {
        return result;
    }

    public void setResult(LocateChangeResultModel result) {
        this.result = result;
    }
}
