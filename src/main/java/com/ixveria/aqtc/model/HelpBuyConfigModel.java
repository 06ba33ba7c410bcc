package com.ixveria.aqtc.model;

public class HelpBuyConfigModel {

    private double service_basic_km;
    private double service_basic_km_time;
    private double service_basic_weight;
    private double service_basic_weight_price;
    private double service_bounds_weight;
    private double service_days_number;

    public double getService_basic_km() {
        return service_basic_km;
    }

    public double getService_basic_km_time() {
        return service_basic_km_time;
    }

    public double getService_basic_weight() {
        return service_basic_weight;
    }

    public double getService_basic_weight_price() {
        return service_basic_weight_price;
    }

    public double getService_bounds_weight() {
        return service_bounds_weight;
    }

    public double getService_days_number() {
        return service_days_number;
    }
}
