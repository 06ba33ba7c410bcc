/*
 * Public-field record of four strings for one entry, over BaseModel.
 */
package com.ixveria.aqtc.model;

public class MineNewModel extends BaseModel{
    public String title;
    public String number;
    public String url;
    public String image;
}
