package com.ixveria.aqtc.model;

import java.util.List;

public class CategoryFatherModel {

    private String cat_name;
    private String cat_url;
    private List<CategorySonModel> son_list;

    public String getCat_name() {
        return cat_name;
    }

    public String getCat_url() {
        return cat_url;
    }

    public List<CategorySonModel> getSon_list() {
        return son_list;
    }
}
