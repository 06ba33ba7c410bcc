/*
 * Holds a single SJModel2 under store, reached through one getter and setter.
 */
package com.ixveria.aqtc.model;

public class SJResultModel {

    private SJModel2 store;

    public SJModel2 getStore() {
        return store;
    }

    public void setStore(SJModel2 store) {
        this.store = store;
    }

}
