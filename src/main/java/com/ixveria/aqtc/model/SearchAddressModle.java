/*
 * A serializable place-search entry whose coordinates are strings and whose toString returns only
 * name.
 */
package com.ixveria.aqtc.model;

import java.io.Serializable;

public class SearchAddressModle implements Serializable{
    public String name;
    public String address;
    public String lat;
    public String lng;
    @Override
    public String toString() {
        return name;
    }
}
