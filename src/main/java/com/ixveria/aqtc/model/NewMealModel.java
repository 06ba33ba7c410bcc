/*
 * Describes one store entry with contact details, several int service flags, a rating, a link and
 * a list of GroupModel entries. Each field has one getter and one setter and nothing more, so no
 * flag is derived from another. group_count is not kept equal to group_list's size. store_id is
 * declared with its accessors, ahead of the other fields.
 */
package com.ixveria.aqtc.model;

import java.util.List;

public class NewMealModel {

    private String store_id;

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    private String discount_txt;

    private String name;

    private String phone;

    private String adress;

    /**
     * is_book, is_queue, is_takeout and pay_in_store are ints, not booleans, so any value is kept,
     * and a fresh instance reads 0 for each.
     */
    private int is_book;

    private int is_queue;

    private int is_takeout;

    private String range;

    private int state;

    private int group_count;

    private int pay_in_store;

    /**
     * store_pay is a string held apart from the int pay_in_store, and setting one leaves the other
     * as it was.
     */
    private String store_pay;

    private String url;

    /**
     * score_mean is a float, so a value set as 4.7 is stored as about 4.6999998.
     */
    private float score_mean;

    /**
     * The list starts null, and setGroup_list keeps the caller's list reference, so later changes
     * to that list show through getGroup_list.
     */
    private List<GroupModel> group_list;

    public String getDiscount_txt() {
        return discount_txt;
    }

    public void setDiscount_txt(String discount_txt) {
        this.discount_txt = discount_txt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public int getIs_book() {
        return is_book;
    }

    public void setIs_book(int is_book) {
        this.is_book = is_book;
    }

    public int getIs_queue() {
        return is_queue;
    }

    public void setIs_queue(int is_queue) {
        this.is_queue = is_queue;
    }

    public int getIs_takeout() {
        return is_takeout;
    }

    public void setIs_takeout(int is_takeout) {
        this.is_takeout = is_takeout;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getGroup_count() {
        return group_count;
    }

    public void setGroup_count(int group_count) {
        this.group_count = group_count;
    }

    public int getPay_in_store() {
        return pay_in_store;
    }

    public void setPay_in_store(int pay_in_store) {
        this.pay_in_store = pay_in_store;
    }

    public String getStore_pay() {
        return store_pay;
    }

    public void setStore_pay(String store_pay) {
        this.store_pay = store_pay;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public float getScore_mean() {
        return score_mean;
    }

    public void setScore_mean(float score_mean) {
        this.score_mean = score_mean;
    }

    public List<GroupModel> getGroup_list() {
        return group_list;
    }

    public void setGroup_list(List<GroupModel> group_list) {
        this.group_list = group_list;
    }
}
