/*
 * Holds one store's listing data as a mutable bean: identity and display text, open and
 * verification flags, rating and sales figures, delivery settings, and the store's coupon and
 * goods lists. Each field is reached only through its own getter and setter. There is no
 * validation, derivation or cross-field check, so values stay exactly as a caller sets them. Two
 * booleans, isShowGoodsView and isShowSonView, hold view state beside the data. The class
 * implements Serializable, so Java serialization of an instance also walks coupon_list and
 * goods_list, and their contents must be serializable when non-null.
 */
package com.ixveria.aqtc.model;

import java.io.Serializable;
import java.util.List;

public class KDSJModel implements Serializable {
    private String name;
    private String range;
    private String image;

    private  int isverify;

    private String store_id;
    /**
     * is_close is an int, not a boolean, so any value passes through unchanged; a fresh instance
     * reads 0 here, as it does for isverify and is_new.
     */
    private int is_close;
    /**
     * The rating is kept as a float, so a value set as 4.7 is stored as about 4.6999998.
     */
    private float star;
    private int coupon_count;
    private int month_sale_count;
    private boolean delivery;//是否可以配送 true为可以  false为不可以
    private boolean delivery_system;//是否是平台配送
    private String delivery_time;
    /**
     * delivery_price and delivery_money are separate doubles, and setting one never changes the
     * other. Binary doubles cannot hold most decimal amounts exactly, so 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double delivery_price;
    private double delivery_money;
    /**
     * coupon_list and goods_list start null, and their setters keep the caller's list reference,
     * so later changes to that list show through the getters. coupon_count is a separate int that
     * is not kept equal to coupon_list's size.
     */
    private List<CouponModel> coupon_list;
    /**
     * This is view state rather than data, and a fresh model reads false. By JavaBeans naming,
     * isShowGoodsView() and setShowGoodsView() describe a property called showGoodsView, not
     * isShowGoodsView.
     */
    private boolean isShowGoodsView;
    private List<GoodsModel> goods_list;

    private String search_name;
    private String store_notice;
    private String time;
    /**
     * The field starts as a fixed label rather than null, so getDeliver_name returns that label
     * until setDeliver_name replaces it; passing null replaces it with null.
     */
    private String deliver_name="平台配送";
    private String delivery_time_type;
    /**
     * This int reads 0 until setOpenclassfyindex is called, and nothing here bounds its range.
     */
    private int openclassfyindex;

    private int store_theme;

    private String close_reason;

    private int is_new;

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public String getClose_reason() {
        return close_reason;
    }

    public void setClose_reason(String close_reason) {
        this.close_reason = close_reason;
    }

    private boolean isShowSonView;//是否展开了goods

    private String extra_price;

    public String getExtra_price() {
        return extra_price;
    }

    public void setExtra_price(String extra_price) {
        this.extra_price = extra_price;
    }

    public String getDeliver_name() {
        return deliver_name;
    }

    public void setDeliver_name(String deliver_name) {
        this.deliver_name = deliver_name;
    }

    public int getOpenclassfyindex() {
        return openclassfyindex;
    }

    public void setOpenclassfyindex(int openclassfyindex) {
        this.openclassfyindex = openclassfyindex;
    }

    public String getDelivery_time_type() {
        return delivery_time_type;
    }

    public void setDelivery_time_type(String delivery_time_type) {
        this.delivery_time_type = delivery_time_type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStore_notice() {
        return store_notice;
    }

    public void setStore_notice(String store_notice) {
        this.store_notice = store_notice;
    }

    public String getSearch_name() {
        return search_name;
    }

    public void setSearch_name(String search_name) {
        this.search_name = search_name;
    }

    public boolean isShowGoodsView() {
        return isShowGoodsView;
    }

    public void setShowGoodsView(boolean showGoodsView) {
        isShowGoodsView = showGoodsView;
    }

    public List<GoodsModel> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsModel> goods_list) {
        this.goods_list = goods_list;
    }

    public int getIsverify() {
        return isverify;
    }

    public void setIsverify(int isverify) {
        this.isverify = isverify;
    }

    public int getStore_theme() {
        return store_theme;
    }

    public void setStore_theme(int store_theme) {
        this.store_theme = store_theme;
    }

    /**
     * Like isShowGoodsView, this accessor pair maps to a bean property named showSonView.
     */
    public boolean isShowSonView() {
        return isShowSonView;
    }

    public void setShowSonView(boolean showSonView) {
        isShowSonView = showSonView;
    }

    public boolean isDelivery() {
        return delivery;
    }

    public void setDelivery(boolean delivery) {
        this.delivery = delivery;
    }

    public boolean isDelivery_system() {
        return delivery_system;
    }

    public void setDelivery_system(boolean delivery_system) {
        this.delivery_system = delivery_system;
    }

    public int getIs_close() {
        return is_close;
    }

    public void setIs_close(int is_close) {
        this.is_close = is_close;
    }

    public int getCoupon_count() {
        return coupon_count;
    }

    public void setCoupon_count(int coupon_count) {
        this.coupon_count = coupon_count;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getMonth_sale_count() {
        return month_sale_count;
    }

    public void setMonth_sale_count(int month_sale_count) {
        this.month_sale_count = month_sale_count;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public double getDelivery_price() {
        return delivery_price;
    }

    public void setDelivery_price(double delivery_price) {
        this.delivery_price = delivery_price;
    }

    public double getDelivery_money() {
        return delivery_money;
    }

    public void setDelivery_money(double delivery_money) {
        this.delivery_money = delivery_money;
    }

    public List<CouponModel> getCoupon_list() {
        return coupon_list;
    }

    public void setCoupon_list(List<CouponModel> coupon_list) {
        this.coupon_list = coupon_list;
    }

}
