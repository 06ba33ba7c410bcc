package com.ixveria.aqtc.model;

import java.util.List;

public class KDResultModel {

    private List<SliderModel> adver_list;
    private List<BannerModel> banner_list;
    private List<CategoryFatherModel> category_list;
    private List<SliderModel> slider_list;
    private List<NewSortModel> sort_list;
    private List<TypeModel> type_list;

    public List<SliderModel> getAdver_list() {
        return adver_list;
    }

    public List<BannerModel> getBanner_list() {
        return banner_list;
    }

    public List<CategoryFatherModel> getCategory_list() {
        return category_list;
    }

    public List<SliderModel> getSlider_list() {
        return slider_list;
    }

    public List<NewSortModel> getSort_list() {
        return sort_list;
    }

    public List<TypeModel> getType_list() {
        return type_list;
    }
}
