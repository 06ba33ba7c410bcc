/*
 * Holds the data for one add-or-remove tap on a goods item: whether it adds, whether a single
 * specification was chosen, the goods model and id, and the chosen specification's name. It also
 * carries the updated total price, packing fee and order count, plus the count to show in the
 * footer. The constructor sets every field, and each field has a plain getter and setter.
 */
package com.ixveria.aqtc.userdefineview;

import com.ixveria.aqtc.model.KDGoodsModel;

public class MyEvent {
    private boolean isAdd;//点击事件：是否是增加
    private boolean isFormat;//点击事件：是否使用商品的规格模式(具体点击哪一个规格)
    private KDGoodsModel model;//点击事件：使用当前对象的id以及规格属性，加入到该规格的购物车中去
    private String currentName;//点击事件：当前用户点击规格的名称
    private String goods_id;//点击事件：当前展示商品的id

    private double sumsMoney;//增加或者减少 的时候，实时更新到界面上的总价钱(包括配送费)
    private double dabao;//增加或者减少 的时候，更新打包费

    private int sumsOrder;//增加或者减少 的时候，更新当前总数量


    private int count;//传递在footView中的加入购物车数量


    /**
     * The parameter order differs from the field order. gid comes before currentName, price is
     * stored as sumsMoney, and count comes last.
     */
    public MyEvent(boolean add, boolean format, KDGoodsModel mmodel, String gid, String currentName, double price, double dabao, int sumsOrder, int count) {
        this.count = count;
        this.isAdd = add;
        this.isFormat = format;
        this.model = mmodel;
        this.currentName = currentName;
        // The total that is shown, including the delivery fee; it is kept as a double, so sums may
        // carry rounding error.
        this.sumsMoney = price;
        this.dabao = dabao;
        this.sumsOrder = sumsOrder;
        this.goods_id = gid;
    }


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }


    public String getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    public double getSumsMoney() {
        return sumsMoney;
    }

    public void setSumsMoney(double sumsMoney) {
        this.sumsMoney = sumsMoney;
    }

    public double getDabao() {
        return dabao;
    }

    public void setDabao(double dabao) {
        this.dabao = dabao;
    }

    public int getSumsOrder() {
        return sumsOrder;
    }

    public void setSumsOrder(int sumsOrder) {
        this.sumsOrder = sumsOrder;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public boolean isFormat() {
        return isFormat;
    }

    public void setFormat(boolean format) {
        isFormat = format;
    }

    public KDGoodsModel getModel() {
        return model;
    }

    public void setModel(KDGoodsModel model) {
        this.model = model;
    }


}
