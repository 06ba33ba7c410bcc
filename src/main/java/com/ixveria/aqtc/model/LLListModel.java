/*
 * Describes one post-style list entry: ids, title, content, an image list, counts, address, link,
 * nested user and category objects, and timestamps kept as strings. Every member is a plain field
 * with a getter and setter and no logic. uid holds a whole LLUserModel and cat_id a whole
 * LLFromModel, not plain id values.
 */
package com.ixveria.aqtc.model;

import java.util.ArrayList;

public class LLListModel {

    /**
     * aricle_praise_num is an int while aricle_comment_num is a String, so the comment count needs
     * parsing before any arithmetic. A fresh instance reads 0 for the first and null for the
     * second.
     */
    private int aricle_praise_num;

    private String aricle_comment_num;

    public int getAricle_praise_num() {
        return aricle_praise_num;
    }

    public void setAricle_praise_num(int aricle_praise_num) {
        this.aricle_praise_num = aricle_praise_num;
    }

    public String getAricle_comment_num() {
        return aricle_comment_num;
    }

    public void setAricle_comment_num(String aricle_comment_num) {
        this.aricle_comment_num = aricle_comment_num;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    private String address;

    /**
     * This field is declared as ArrayList rather than List, so setAricle_img accepts only
     * ArrayList instances. It starts null and keeps the caller's list.
     */
    private ArrayList<String> aricle_img;

    private String aricle_id;

    private String bbs_id;

    private String aricle_title;

    private String aricle_content;

    /**
     * zan is a separate int from aricle_praise_num, and setting one leaves the other unchanged.
     */
    private int zan;

    private LLUserModel uid;

    private LLFromModel cat_id;

    /**
     * The three time fields are plain strings that nothing here parses, orders or compares.
     */
    private String create_time;

    private String update_time;

    private String exp_time;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ArrayList<String> getAricle_img() {
        return aricle_img;
    }

    public void setAricle_img(ArrayList<String> aricle_img) {
        this.aricle_img = aricle_img;
    }

    public String getAricle_id() {
        return aricle_id;
    }

    public void setAricle_id(String aricle_id) {
        this.aricle_id = aricle_id;
    }

    public String getBbs_id() {
        return bbs_id;
    }

    public void setBbs_id(String bbs_id) {
        this.bbs_id = bbs_id;
    }

    public String getAricle_title() {
        return aricle_title;
    }

    public void setAricle_title(String aricle_title) {
        this.aricle_title = aricle_title;
    }

    public String getAricle_content() {
        return aricle_content;
    }

    public void setAricle_content(String aricle_content) {
        this.aricle_content = aricle_content;
    }

    public int getZan() {
        return zan;
    }

    public void setZan(int zan) {
        this.zan = zan;
    }

    public LLUserModel getUid() {
        return uid;
    }

    public void setUid(LLUserModel uid) {
        this.uid = uid;
    }

    public LLFromModel getCat_id() {
        return cat_id;
    }

    public void setCat_id(LLFromModel cat_id) {
        this.cat_id = cat_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getExp_time() {
        return exp_time;
    }

    public void setExp_time(String exp_time) {
        this.exp_time = exp_time;
    }
}
