/*
 * Adds one LLListModel result, null until set, to the fields BaseModel2 holds.
 */
package com.ixveria.aqtc.model;

public class LLModelContent extends BaseModel2 {

    private LLListModel result;

    public LLListModel getResult() {
        return result;
    }

    public void setResult(LLListModel result) {
        this.result = result;
    }

}
