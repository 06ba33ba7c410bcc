/*
 * Wraps a QianBaoResultModel under result beside BaseModel2's members. Per the sample, that object
 * carries a user summary and a data list.
 */
package com.ixveria.aqtc.model;

public class QianBaoContentModel extends BaseModel2 {

    /**
     * result : {"content":"更多操作","data":[],"user":{"now_money":"25","get_total_money":"0","use_total_money":"130","balance_money":"155"}}
     */

    private QianBaoResultModel result;

    public QianBaoResultModel getResult() {
        return result;
    }

    public void setResult(QianBaoResultModel result) {
        this.result = result;
    }
}
