/*
 * Serializable pickup-address record with public fields. toString returns only name, so adapters
 * that render items through toString show just the name.
 */
package com.ixveria.aqtc.model;

import java.io.Serializable;

/**
 * 自提地址
 */
public class ZiTiAddressModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String city;
    public String province;
    public String area;
    public String phone;
    public String pick_addr_id;
    /**
     * addr_type	是	int	1:自提点 0:自提店
     */
    public int addr_type;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
