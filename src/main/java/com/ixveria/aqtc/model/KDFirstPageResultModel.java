package com.ixveria.aqtc.model;

import java.util.List;

public class KDFirstPageResultModel {

    private List<KDSJModel> store_list;
    private boolean has_more;

    public List<KDSJModel> getStore_list() {
        return store_list;
    }

    public boolean isHas_more() {
        return has_more;
    }
}
