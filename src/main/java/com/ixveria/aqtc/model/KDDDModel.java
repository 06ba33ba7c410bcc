package com.ixveria.aqtc.model;

public class KDDDModel {

    private String create_time;
    private String image;
    private String name;
    private String num;
    private String order_id;
    private String price;
    private String real_orderid;
    private int paid;
    private int status;

    public String getCreate_time() {
        return create_time;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPrice() {
        return price;
    }

    public String getReal_orderid() {
        return real_orderid;
    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
