package com.ixveria.aqtc.model;

public class AddSubPackageModel {

    private String cartid;
    private String index;
    private String share_url;

    public String getCartid() {
        return cartid;
    }

    public String getIndex() {
        return index;
    }

    public String getShare_url() {
        return share_url;
    }
}
