/*
 * A sort choice holding an id and a display value, both strings.
 */
package com.ixveria.aqtc.model;

public class SortModel extends BaseModel {

    /**
     * sort_id :
     * sort_value : 常用字段排序
     */

    public String sort_id;
    public String sort_value;

}
