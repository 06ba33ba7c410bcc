package com.ixveria.aqtc.model;

import java.util.List;

public class AllCategoryFatherModel {

    public int cat_count;
    public String cat_id;
    public String cat_name;
    public String cat_url;
    public List<AllCategorySonModel> sonLists;
}
