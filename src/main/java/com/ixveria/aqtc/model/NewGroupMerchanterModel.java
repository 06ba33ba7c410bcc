/*
 * Holds one merchant's public strings; toString returns address alone, which is null until set.
 */
package com.ixveria.aqtc.model;

public class NewGroupMerchanterModel {

    public String name;
    public String area_name;
    public String address;
    public String phone;
    public String range;
    public String store_id;

    @Override
    public String toString() {
        return address;
    }
}
