/*
 * Wraps a list of KDSJModel entries under result beside BaseModel2's members. The sample entries
 * carry id, industry_name and order_index. order_index values repeat, e.g. 100 for ids 3 and 9, so
 * the getter returns entries in list order, not sorted by that index.
 */
package com.ixveria.aqtc.model;

import java.util.List;

public class SheQuCainixihuanContentModel extends BaseModel2 {

    /**
     * result : [{"id":1,"industry_name":"全部分类","order_index":0},{"id":3,"industry_name":"休闲娱乐","order_index":100},{"id":4,"industry_name":"运动健身","order_index":99},{"id":5,"industry_name":"教育培训","order_index":98},{"id":6,"industry_name":"住宿","order_index":97},{"id":7,"industry_name":"健康/美发","order_index":96},{"id":9,"industry_name":"公关礼仪","order_index":100},{"id":14,"industry_name":"婚纱摄影","order_index":99},{"id":11,"industry_name":"开锁修锁","order_index":98},{"id":12,"industry_name":"修车","order_index":97},{"id":13,"industry_name":"鲜花","order_index":96}]
     */

    private List<KDSJModel> result;

    public List<KDSJModel> getResult() {
        return result;
    }

    public void setResult(List<KDSJModel> result) {
        this.result = result;
    }

}
