/*
 * Adds one NewMealResultModel result, null until set, to the fields of BaseModel2.
 */
package com.ixveria.aqtc.model;

public class NewMealContentModel extends BaseModel2 {

    private NewMealResultModel result;

    public NewMealResultModel getResult() {
        return result;
    }

    public void setResult(NewMealResultModel result) {
        this.result = result;
    }
}
