package com.ixveria.aqtc.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serializable: lists of goods travel between the cart screens as Intent extras. counts is read and
 * written both directly and through its accessors.
 */
public class KDGoodsModel implements Serializable {

    public int counts;
    private long id;
    private String detail;
    private String product_id;
    private String product_image;
    private String product_name;
    private String product_reply;
    private String product_sale;
    private String unit;
    private Map<String, String> indexMap;
    private int is_new;
    private int max_num;
    private int stock;
    private double o_price;
    private double packing_charge;
    private double product_price;
    // OrderDetailActivity fills the list of a new model in place (getTypeList1().clear(), then add).
    private List<TypeModel1> typeList1 = new ArrayList<>();
    private List<TypeModel2> typeList2;
    private boolean has_format;
    private boolean is_seckill_price;

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_image() {
        return product_image;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_reply() {
        return product_reply;
    }

    public void setProduct_reply(String product_reply) {
        this.product_reply = product_reply;
    }

    public String getProduct_sale() {
        return product_sale;
    }

    public void setProduct_sale(String product_sale) {
        this.product_sale = product_sale;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Map<String, String> getIndexMap() {
        return indexMap;
    }

    public void setIndexMap(Map<String, String> indexMap) {
        this.indexMap = indexMap;
    }

    public int getIs_new() {
        return is_new;
    }

    public int getMax_num() {
        return max_num;
    }

    public void setMax_num(int max_num) {
        this.max_num = max_num;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public double getO_price() {
        return o_price;
    }

    public void setO_price(double o_price) {
        this.o_price = o_price;
    }

    public double getPacking_charge() {
        return packing_charge;
    }

    public void setPacking_charge(double packing_charge) {
        this.packing_charge = packing_charge;
    }

    public double getProduct_price() {
        return product_price;
    }

    public void setProduct_price(double product_price) {
        this.product_price = product_price;
    }

    public List<TypeModel1> getTypeList1() {
        return typeList1;
    }

    public void setTypeList1(List<TypeModel1> typeList1) {
        this.typeList1 = typeList1;
    }

    public List<TypeModel2> getTypeList2() {
        return typeList2;
    }

    public void setTypeList2(List<TypeModel2> typeList2) {
        this.typeList2 = typeList2;
    }

    public boolean isHas_format() {
        return has_format;
    }

    public void setHas_format(boolean has_format) {
        this.has_format = has_format;
    }

    public boolean isIs_seckill_price() {
        return is_seckill_price;
    }

    public void setIs_seckill_price(boolean is_seckill_price) {
        this.is_seckill_price = is_seckill_price;
    }
}
