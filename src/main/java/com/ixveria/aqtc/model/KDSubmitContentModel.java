/*
 * Adds one KDSubmitResultModel as result on top of whatever BaseModel2 carries; result is null
 * until set.
 */
package com.ixveria.aqtc.model;

public class KDSubmitContentModel extends BaseModel2 {

    private KDSubmitResultModel result;

    public KDSubmitResultModel getResult() {
        return result;
    }

    public void setResult(KDSubmitResultModel result) {
        this.result = result;
    }
}
