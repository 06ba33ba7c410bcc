/*
 * Wraps a YHMDCreateOrderResultModel under result. The sample shows it carrying total_money as a
 * string and an order_id.
 */
package com.ixveria.aqtc.model;

public class YHMDCreateOrderModel extends BaseModel2 {


    /**
     * result : {"total_money":"0.01","order_id":"PSO15416133432171668"}
     */

    private YHMDCreateOrderResultModel result;

    public YHMDCreateOrderResultModel getResult() {
        return result;
    }

    public void setResult(YHMDCreateOrderResultModel result) {
        this.result = result;
    }



}
