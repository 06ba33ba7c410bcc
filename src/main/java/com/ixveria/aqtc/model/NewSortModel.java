/*
 * Holds a sort option's name and its sort URL as private strings, read and written only through
 * plain getters and setters.
 */
package com.ixveria.aqtc.model;

public class NewSortModel {

    private String name;
    private String sort_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSort_url() {
        return sort_url;
    }

    public void setSort_url(String sort_url) {
        this.sort_url = sort_url;
    }
}
