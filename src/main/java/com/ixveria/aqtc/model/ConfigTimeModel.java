package com.ixveria.aqtc.model;

public class ConfigTimeModel {

    private double service_basic_distance;
    private double service_delivery_fee;
    private double service_per_km_price;

    public double getService_basic_distance() {
        return service_basic_distance;
    }

    public double getService_delivery_fee() {
        return service_delivery_fee;
    }

    public double getService_per_km_price() {
        return service_per_km_price;
    }
}
