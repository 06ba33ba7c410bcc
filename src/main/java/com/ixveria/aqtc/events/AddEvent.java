/*
 * Event object carrying a single mutable flag that says whether something was added.
 */
package com.ixveria.aqtc.events;

public class AddEvent {
    private boolean isAdd;

    public AddEvent(boolean isAdd){
        this.isAdd = isAdd;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }
}
