package com.ixveria.aqtc.model;

import java.util.List;

public class KDAddressContentModel extends BaseModel2 {

    private List<KDAddressModel> result;

    public List<KDAddressModel> getResult() {
        return result;
    }
}
