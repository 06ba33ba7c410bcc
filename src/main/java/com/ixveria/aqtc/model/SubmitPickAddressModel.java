package com.ixveria.aqtc.model;

public class SubmitPickAddressModel {

    private String name;
    private String phone;
    private String pick_addr_id;
    private AreaModel pick_address;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPick_addr_id() {
        return pick_addr_id;
    }

    public AreaModel getPick_address() {
        return pick_address;
    }
}
