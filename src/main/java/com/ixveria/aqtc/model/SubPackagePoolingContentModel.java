/*
 * Wraps a SubPackagePoolingResultModel under result beside BaseModel2's members, through a plain
 * getter and setter pair.
 */
package com.ixveria.aqtc.model;

public class SubPackagePoolingContentModel extends BaseModel2 {

    private SubPackagePoolingResultModel result;

    public SubPackagePoolingResultModel getResult() {
        return result;
    }

    public void setResult(SubPackagePoolingResultModel result) {
        this.result = result;
    }

}
