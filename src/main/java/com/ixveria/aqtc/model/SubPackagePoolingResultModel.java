/*
 * Holds a store model, a list of people entries, and two totals, totalPack and totalPrice, as
 * doubles.
 */
package com.ixveria.aqtc.model;

import java.util.List;

public class SubPackagePoolingResultModel {

    /**
     * Both totals are stored as given, and nothing here sums them from data. They can therefore
     * differ from the list's contents, and they read 0.0 until set.
     */
    private double totalPack;
    private double totalPrice;
    private List<SubPackagePepopleModel> data;

    private SubPackageStoreModel store;

    public SubPackageStoreModel getStore() {
        return store;
    }

    public void setStore(SubPackageStoreModel store) {
        this.store = store;
    }

    public List<SubPackagePepopleModel> getData() {
        return data;
    }

    public void setData(List<SubPackagePepopleModel> data) {
        this.data = data;
    }

    public double getTotalPack() {
        return totalPack;
    }

    public void setTotalPack(double totalPack) {
        this.totalPack = totalPack;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }
}
