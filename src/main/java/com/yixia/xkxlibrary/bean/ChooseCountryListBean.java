package com.yixia.xkxlibrary.bean;

/**
 * 国家区号接口返回的一个分组（同一首字母的国家）；CountryCodeRequest 把分组展开成 ChooseCountryBean 列表
 */
public class ChooseCountryListBean {
}
