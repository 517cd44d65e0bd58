package com.yixia.xkxlibrary.bean;

/**
 * 国家或地区及其电话区号；sort 为所在分组（首字母）
 */
public class ChooseCountryBean {

    private String code;
    private String country;
    private String sort;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
