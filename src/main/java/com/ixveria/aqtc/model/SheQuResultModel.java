/*
 * Bundles two URL strings with four lists: activities, news, index service categories and slider
 * items. Each field is private and exposed by a getter and setter pair that stores and returns the
 * same reference, so the lists are shared, not copied, and stay null until set.
 */
package com.ixveria.aqtc.model;

import java.util.List;

public class SheQuResultModel {

    /**
     * activity_listurl and news_url are separate strings, and nothing in this class links either
     * one to its matching list.
     */
    private String activity_listurl;
    private String news_url;

    private List<SheQuActivityModel> activity_list;
    private List<SheQuNewsModel> news_list;
    private List<SheQuMainMenuModel> index_service_cat_list;
    private List<SliderModel> silider_list;

    public String getActivity_listurl() {
        return activity_listurl;
    }

    public void setActivity_listurl(String activity_listurl) {
        this.activity_listurl = activity_listurl;
    }

    public List<SheQuActivityModel> getActivity_list() {
        return activity_list;
    }

    public void setActivity_list(List<SheQuActivityModel> activity_list) {
        this.activity_list = activity_list;
    }

    public String getNews_url() {
        return news_url;
    }

    public void setNews_url(String news_url) {
        this.news_url = news_url;
    }

    public List<SheQuNewsModel> getNews_list() {
        return news_list;
    }

    public void setNews_list(List<SheQuNewsModel> news_list) {
        this.news_list = news_list;
    }

    public List<SheQuMainMenuModel> getIndex_service_cat_list() {
        return index_service_cat_list;
    }

    public void setIndex_service_cat_list(List<SheQuMainMenuModel> index_service_cat_list) {
        this.index_service_cat_list = index_service_cat_list;
    }

    public List<SliderModel> getSilider_list() {
        return silider_list;
    }

    public void setSilider_list(List<SliderModel> silider_list) {
        this.silider_list = silider_list;
    }
}
