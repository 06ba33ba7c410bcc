package com.ixveria.aqtc.model;

import java.io.Serializable;

/**
 * Serializable because KDSJModel, which is passed in Intents, holds a list of these.
 */
public class CouponModel implements Serializable {

    private double minus;
    private int time_select;
    private String type;
    private String value;

    public double getMinus() {
        return minus;
    }

    public int getTime_select() {
        return time_select;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
