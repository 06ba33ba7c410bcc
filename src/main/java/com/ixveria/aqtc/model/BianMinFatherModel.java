package com.ixveria.aqtc.model;

import java.util.List;

public class BianMinFatherModel {

    private String cat_name;
    private List<BianMingModel> son_list;

    public String getCat_name() {
        return cat_name;
    }

    public List<BianMingModel> getSon_list() {
        return son_list;
    }
}
