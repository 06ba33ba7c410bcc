/*
 * A coupon entry with ids, category name, a double discount, and start and end times kept as
 * strings.
 */
package com.ixveria.aqtc.model;

public class PTHongBaoModel extends BaseModel {


    /**
     * coupon_id : 1
     * cate_name : 无使用限制
     * discount : 2
     * start_time : 1534062600
     * end_time : 1537708800
     */

    public String coupon_id;
    public String cate_name;
    public double discount;
    public String start_time;
    public String end_time;

}
