/*
 * Public-field record for one door entry, in which open_status is an int and every other value is
 * a string.
 */
package com.ixveria.aqtc.model;

public class LockModel extends BaseModel {
    public String door_id;
    public String door_name;
    public String floor_name;
    public String floor_layer;
    public String door_device_id;
    public int open_status;
    public String door_psword;
}
