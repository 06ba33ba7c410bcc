/*
 * Wraps a single cat_name string with a plain getter and setter.
 */
package com.ixveria.aqtc.model;

public class LLFromModel {
    private String cat_name;

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }
}
