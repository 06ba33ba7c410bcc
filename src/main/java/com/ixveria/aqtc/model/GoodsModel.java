package com.ixveria.aqtc.model;

import java.io.Serializable;

/**
 * Serializable because KDSJModel, which is passed in Intents, holds a list of these.
 */
public class GoodsModel implements Serializable {

    private String goods_id;
    private String name;
    private String price;
    private String search_name;
    private String sell_count;
    private String sort_id;

    public String getGoods_id() {
        return goods_id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getSearch_name() {
        return search_name;
    }

    public String getSell_count() {
        return sell_count;
    }

    public String getSort_id() {
        return sort_id;
    }
}
