/*
 * Wraps a RestoreResultModel under result beside BaseModel2's members, through a plain getter and
 * setter.
 */
package com.ixveria.aqtc.model;

public class RestoreContentModel extends BaseModel2 {

    private RestoreResultModel result;

    public RestoreResultModel getResult() {
        return result;
    }

    public void setResult(RestoreResultModel result) {
        this.result = result;
    }

}
