/*
 * Holds one item's detail data: text fields, stock and max quantities, prices, counts, a seckill
 * flag, an is_new int, an untyped JsonObject, and lists of PeiCanModel, OrderUnitFatherModel and
 * BannerModel entries. Every private field is read and written through accessor methods that store
 * and return values unchanged.
 */
package com.ixveria.aqtc.model;

import com.google.gson.JsonObject;

import java.util.List;

public class OrderResultModel {

    /**
     * max_num and stock_num are ints that default to 0, and nothing here checks one against the
     * other.
     */
    private int max_num;
    private String name;
    private String content;
    private String des;
    private int stock_num;
    /**
     * A Gson JsonObject rather than a model class, so callers look up its members by key
     * themselves. It is null until setList runs, and getList returns that same object.
     */
    private JsonObject list;
    private String unit;
    private boolean is_seckill_price;
    private double price;
    private double old_price;
    /**
     * sell_count and reply_count are Strings although they hold counts, so they need parsing
     * before arithmetic.
     */
    private String sell_count;
    private String reply_count;
    private int is_new;


    private List<PeiCanModel> properties_list;//套餐
    private List<OrderUnitFatherModel> spec_list;//单品
    /**
     * The three lists stay null, not empty, until their setters run, and their getters hand back
     * the stored lists themselves.
     */
    private List<BannerModel> pic_arr;

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public double getOld_price() {
        return old_price;
    }

    public void setOld_price(double old_price) {
        this.old_price = old_price;
    }

    /**
     * Reads the same field as isIs_seckill_price, so the two getters always agree;
     * setIs_seckill_price is the only method that writes it.
     */
    public boolean is_seckill_price() {
        return is_seckill_price;
    }

    public int getMax_num() {
        return max_num;
    }

    public void setMax_num(int max_num) {
        this.max_num = max_num;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public boolean isIs_seckill_price() {
        return is_seckill_price;
    }

    public void setIs_seckill_price(boolean is_seckill_price) {
        this.is_seckill_price = is_seckill_price;
    }

    public int getStock_num() {
        return stock_num;
    }

    public void setStock_num(int stock_num) {
        this.stock_num = stock_num;
    }

    public List<PeiCanModel> getProperties_list() {
        return properties_list;
    }

    public void setProperties_list(List<PeiCanModel> properties_list) {
        this.properties_list = properties_list;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }


    public JsonObject getList() {
        return list;
    }

    public void setList(JsonObject list) {
        this.list = list;
    }

    public List<OrderUnitFatherModel> getSpec_list() {
        return spec_list;
    }

    public void setSpec_list(List<OrderUnitFatherModel> spec_list) {
        this.spec_list = spec_list;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSell_count() {
        return sell_count;
    }

    public void setSell_count(String sell_count) {
        this.sell_count = sell_count;
    }

    public String getReply_count() {
        return reply_count;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BannerModel> getPic_arr() {
        return pic_arr;
    }

    public void setPic_arr(List<BannerModel> pic_arr) {
        this.pic_arr = pic_arr;
    }

}
