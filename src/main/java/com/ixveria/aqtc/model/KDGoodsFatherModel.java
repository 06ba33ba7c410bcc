package com.ixveria.aqtc.model;

import java.util.List;

public class KDGoodsFatherModel {

    private String cat_id;
    private String cat_name;
    private String fid;
    private int level;
    private int sort_discount;
    private List<KDGoodsModel> product_list;
    private List<KDGoodsFatherModel> son_list;
    private boolean beingAdd;
    private boolean selected;

    public String getCat_id() {
        return cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getFid() {
        return fid;
    }

    public int getLevel() {
        return level;
    }

    public int getSort_discount() {
        return sort_discount;
    }

    public List<KDGoodsModel> getProduct_list() {
        return product_list;
    }

    public List<KDGoodsFatherModel> getSon_list() {
        return son_list;
    }

    public boolean isBeingAdd() {
        return beingAdd;
    }

    public void setBeingAdd(boolean beingAdd) {
        this.beingAdd = beingAdd;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
