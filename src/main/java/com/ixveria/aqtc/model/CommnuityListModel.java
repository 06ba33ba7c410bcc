package com.ixveria.aqtc.model;

import java.util.List;

public class CommnuityListModel {

    public int totalPage;
    public List<CommnuityModel> villageList;
    public List<CommnuityModel> villageListMe;
}
