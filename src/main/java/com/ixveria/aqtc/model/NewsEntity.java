/*
 * One news item with id, title, URL, category and add time, all public.
 */
package com.ixveria.aqtc.model;

public class NewsEntity extends BaseModel {

    public String add_time;
    public String category_id;
    public int id;
    public String title;
    public String url;
    public int totalPage;//app需要

}
