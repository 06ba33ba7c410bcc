package com.ixveria.aqtc.model;

import java.io.Serializable;

/**
 * A chosen property value of a KDGoodsModel; Serializable like the goods that hold it.
 */
public class TypeModel2 implements Serializable {

    private String id;
    private String list_id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getList_id() {
        return list_id;
    }

    public void setList_id(String list_id) {
        this.list_id = list_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
