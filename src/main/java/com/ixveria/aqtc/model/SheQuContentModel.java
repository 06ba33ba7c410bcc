/*
 * Wraps a SheQuResultModel under result beside BaseModel2's members, via a plain getter and
 * setter.
 */
package com.ixveria.aqtc.model;

public class SheQuContentModel extends BaseModel2 {

    private SheQuResultModel result;

    public SheQuResultModel getResult() {
        return result;
    }

    public void setResult(SheQuResultModel result) {
        this.result = result;
    }
}
