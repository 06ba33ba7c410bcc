/*
 * One time slot with its shown time text, a selection flag and a delivery fee as a double, behind
 * getter and setter pairs.
 */
package com.ixveria.aqtc.model;

public class SendTimeModel {

//    hour_minute 发货时间(显示出来的值)
//    time_select 是否选中  1:选中 0:未选中
    private String hour_minute;
    /**
     * An int, not a boolean, so new instances start at 0, the unselected value, until
     * setTime_select is called.
     */
    private  int time_select;
    private double delivery_fee;


    public String getHour_minute() {
        return hour_minute;
    }

    public void setHour_minute(String hour_minute) {
        this.hour_minute = hour_minute;
    }

    public int getTime_select() {
        return time_select;
    }

    public void setTime_select(int time_select) {
        this.time_select = time_select;
    }

    public double getDelivery_fee() {
        return delivery_fee;
    }

    public void setDelivery_fee(double delivery_fee) {
        this.delivery_fee = delivery_fee;
    }
}
