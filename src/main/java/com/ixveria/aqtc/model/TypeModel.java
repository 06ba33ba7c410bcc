/*
 * Holds a type's name and type URL as private strings reached only through plain getters and
 * setters.
 */
package com.ixveria.aqtc.model;

public class TypeModel {

    private String name;
    private String type_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType_url() {
        return type_url;
    }

    public void setType_url(String type_url) {
        this.type_url = type_url;
    }
}
