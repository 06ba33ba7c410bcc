package com.ixveria.aqtc.adapter;

/**
 * A city of the city lists (ChangeCityActivity, ChooseNewCityActivity), filled by util/ParserUtil.
 */
public class City {

    private String area_id;
    private String name;
    private String firstLetter;
    private String phone;

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
