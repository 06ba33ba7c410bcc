/*
 * Wraps a RechargeModel under result beside BaseModel2's members, through a plain getter and
 * setter.
 */
package com.ixveria.aqtc.model;

public class RechargeContentModel extends BaseModel2 {

    private RechargeModel result;

    public RechargeModel getResult() {
        return result;
    }

    public void setResult(RechargeModel result) {
        this.result = result;
    }

}
