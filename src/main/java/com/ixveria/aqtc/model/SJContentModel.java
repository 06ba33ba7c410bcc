/*
 * Wraps an SJResultModel under result beside BaseModel2's members, via a plain getter and setter.
 */
package com.ixveria.aqtc.model;

public class SJContentModel extends BaseModel2 {

    private SJResultModel result;

    public SJResultModel getResult() {
        return result;
    }

    public void setResult(SJResultModel result) {
        this.result = result;
    }

}
