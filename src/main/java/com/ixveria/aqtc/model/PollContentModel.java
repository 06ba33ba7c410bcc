/*
 * Wraps a PollModel under result beside BaseModel2's members, via a plain getter and setter.
 */
package com.ixveria.aqtc.model;

public class PollContentModel extends BaseModel2 {

    private PollModel result;

    public PollModel getResult() {
        return result;
    }

    public void setResult(PollModel result) {
        this.result = result;
    }

}
