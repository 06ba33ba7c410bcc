package com.ixveria.aqtc.model;

public class TimeModel {

    private double basic_distance;
    private double delivery_fee;
    private double per_km_price;
    private String time;
    private String week;
    private String date;

    public double getBasic_distance() {
        return basic_distance;
    }

    public void setBasic_distance(double basic_distance) {
        this.basic_distance = basic_distance;
    }

    public double getDelivery_fee() {
        return delivery_fee;
    }

    public void setDelivery_fee(double delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public double getPer_km_price() {
        return per_km_price;
    }

    public void setPer_km_price(double per_km_price) {
        this.per_km_price = per_km_price;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDate() {
        return date;
    }
}
