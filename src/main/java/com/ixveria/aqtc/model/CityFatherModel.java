package com.ixveria.aqtc.model;

import com.ixveria.aqtc.adapter.City;
import java.util.List;

public class CityFatherModel {

    private String name;
    private List<City> sonList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<City> getSonList() {
        return sonList;
    }

    public void setSonList(List<City> sonList) {
        this.sonList = sonList;
    }
}
