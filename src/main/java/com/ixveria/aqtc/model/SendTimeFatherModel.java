/*
 * Groups a list of SendTimeModel slots with two date strings, show_date and ymd, through getter
 * and setter pairs. date_list stays null until set, and the getter returns the stored list itself.
 */
package com.ixveria.aqtc.model;

import java.util.List;

public class SendTimeFatherModel  {

    private String show_date;
    private String ymd;
    private List<SendTimeModel> date_list;

    public String getShow_date() {
        return show_date;
    }

    public void setShow_date(String show_date) {
        this.show_date = show_date;
    }

    public String getYmd() {
        return ymd;
    }

    public void setYmd(String ymd) {
        this.ymd = ymd;
    }

    public List<SendTimeModel> getDate_list() {
        return date_list;
    }

    public void setDate_list(List<SendTimeModel> date_list) {
        this.date_list = date_list;
    }
}
