package com.ixveria.aqtc.model;

import java.util.List;

public class FenBaoGoodsModel {

    private int counts;
    private String detail;
    private String product_id;
    private List<String> indexMap;
    private List<TypeModel2> jardiniereList;
    private List<TypeModel1> standardList;
    private double productPrice;
    private boolean has_format;

    public int getCounts() {
        return counts;
    }

    public String getDetail() {
        return detail;
    }

    public String getProduct_id() {
        return product_id;
    }

    public List<String> getIndexMap() {
        return indexMap;
    }

    public List<TypeModel2> getJardiniereList() {
        return jardiniereList;
    }

    public List<TypeModel1> getStandardList() {
        return standardList;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public boolean isHas_format() {
        return has_format;
    }
}
