package com.ixveria.aqtc.model;

import java.util.List;

public class BianMinResultModel {

    private List<BianMinFatherModel> cat_list;

    public List<BianMinFatherModel> getCat_list() {
        return cat_list;
    }
}
