/*
 * Adds a single LLResultModel result, null until set, to what BaseModel2 holds.
 */
package com.ixveria.aqtc.model;

public class LLContentModel extends BaseModel2 {

    private LLResultModel result;

    public LLResultModel getResult() {
        return result;
    }

    public void setResult(LLResultModel result) {
        this.result = result;
    }
}
