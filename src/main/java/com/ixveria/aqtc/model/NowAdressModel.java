/*
 * An address record with ids, recipient, postal and region parts, detail text, an int defaults
 * value, and coordinates as doubles.
 */
package com.ixveria.aqtc.model;

public class NowAdressModel {

    public String adress_id;
    public String uid;
    public String name;
    public String phone;
    public String zipcode;
    public String province;
    public String city;
    public String area;
    public String detail;
    public String adress;
    public int defaults;

    public double latitude;
    public double longitude;
}
