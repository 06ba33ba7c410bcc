package com.ixveria.aqtc.model;

public class SubPackageGoodsModel {

    private String count;
    private String productName;
    private String productPrice;

    public String getCount() {
        return count;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }
}
