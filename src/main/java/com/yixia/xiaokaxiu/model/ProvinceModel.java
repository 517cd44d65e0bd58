package com.yixia.xiaokaxiu.model;

import java.util.ArrayList;

/**
 * 省份及其城市列表
 */
public class ProvinceModel {

    private String name;
    private ArrayList<String> cityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<String> cityList) {
        this.cityList = cityList;
    }
}
