package com.ixveria.aqtc.model;

import java.util.List;

public class HelpMeBuyResultModel {

    private AddressModelNew addressInfo;
    private List<AddressModelNew> adress_list;
    private HelpBuyConfigModel config;
    private ConfigTimeModel config_time;
    private List<String> daysList;
    private String deliver_count;
    private List<List<TimeModel>> timeList;

    public AddressModelNew getAddressInfo() {
        return addressInfo;
    }

    public List<AddressModelNew> getAdress_list() {
        return adress_list;
    }

    public HelpBuyConfigModel getConfig() {
        return config;
    }

    public ConfigTimeModel getConfig_time() {
        return config_time;
    }

    public List<String> getDaysList() {
        return daysList;
    }

    public String getDeliver_count() {
        return deliver_count;
    }

    public List<List<TimeModel>> getTimeList() {
        return timeList;
    }
}
