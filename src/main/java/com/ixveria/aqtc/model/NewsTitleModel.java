/*
 * A named, numbered title entry, and selected starts at 1 on construction.
 */
package com.ixveria.aqtc.model;

public class NewsTitleModel extends BaseModel {

    public String name;
    public int id;
    public int selected = 1; //0-没选中 1-选中
}
