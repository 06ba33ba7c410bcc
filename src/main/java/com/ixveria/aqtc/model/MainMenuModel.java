/*
 * Plain public-field record of five strings for one menu item.
 */
package com.ixveria.aqtc.model;

public class MainMenuModel {

    public String cat_id;
    public String id;
    public String name;
    public String pic;
    public String url;
}
