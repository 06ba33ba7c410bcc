package com.ixveria.aqtc.model;

/**
 * One inbox message as util/SmsContent reads it; SmsContent fills smsbody through the setter.
 */
public class SmsInfo {

    private String smsbody;

    public String getSmsbody() {
        return smsbody;
    }

    public void setSmsbody(String smsbody) {
        this.smsbody = smsbody;
    }
}
