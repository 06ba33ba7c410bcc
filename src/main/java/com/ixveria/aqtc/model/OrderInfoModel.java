/*
 * Describes one order: ids for order, group and merchant, name, image, address, delivery type,
 * four int counters, two prices, and a list of OrderContentModel lines. Every field is private and
 * reached through a getter and setter whose names keep the field's underscores, e.g. getOrder_id
 * for order_id. No accessor checks or converts anything: each setter stores what it is given, and
 * each getter returns it unchanged.
 */
package com.ixveria.aqtc.model;

import java.util.List;

public class OrderInfoModel {

    private String order_id;
    private String group_id;
    private String mer_id;
    private String order_type;
    private String order_name;
    private String img;
    private String adress;
    private String delivery_type;
    /**
     * The int counters start at 0 when never set, so a 0 read back cannot be told apart from a
     * value that was never supplied.
     */
    private int group_share_num;
    private int is_head;
    private int order_num;
    private int pin_num;
    /**
     * order_price and order_total_money are set independently, and nothing here derives the total
     * from price and order_num.
     */
    private double order_price;
    private double order_total_money;

    /**
     * Null until setOrder_content runs. The getter returns the stored list itself, so changes made
     * through it are seen by every holder of this order.
     */
    private List<OrderContentModel> order_content;

    public List<OrderContentModel> getOrder_content() {
        return order_content;
    }

    public void setOrder_content(List<OrderContentModel> order_content) {
        this.order_content = order_content;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getMer_id() {
        return mer_id;
    }

    public void setMer_id(String mer_id) {
        this.mer_id = mer_id;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public int getGroup_share_num() {
        return group_share_num;
    }

    public void setGroup_share_num(int group_share_num) {
        this.group_share_num = group_share_num;
    }


    public String getOrder_name() {
        return order_name;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public int getPin_num() {
        return pin_num;
    }

    public void setPin_num(int pin_num) {
        this.pin_num = pin_num;
    }

    public int getIs_head() {
        return is_head;
    }

    public void setIs_head(int is_head) {
        this.is_head = is_head;
    }


    public double getOrder_price() {
        return order_price;
    }

    public void setOrder_price(double order_price) {
        this.order_price = order_price;
    }

    public double getOrder_total_money() {
        return order_total_money;
    }

    public void setOrder_total_money(double order_total_money) {
        this.order_total_money = order_total_money;
    }


    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getDelivery_type() {
        return delivery_type;
    }

    public void setDelivery_type(String delivery_type) {
        this.delivery_type = delivery_type;
    }
}
