/*
 * Wraps a YHMDResultModle under result beside BaseModel2's members. The sample shows that result
 * carrying several lists, a category list and a content string.
 */
package com.ixveria.aqtc.model;

public class YHMDContentModel extends BaseModel2 {


    /**
     * result : {"coupon_list":[],"list":[],"cate_list":[{"id":"6","category_name":"住宿","category_locat_key":"c_hotel"}],"content":"每日签到","activity_one_list":[],"cart_info":[],"activity_two_list":[]}
     */

    private YHMDResultModle result;

    public YHMDResultModle getResult() {
        return result;
    }

    public void setResult(YHMDResultModle result) {
        this.result = result;
    }

}
