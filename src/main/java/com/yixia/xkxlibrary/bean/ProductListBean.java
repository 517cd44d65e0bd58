package com.yixia.xkxlibrary.bean;

/**
 * 一个充值商品：price 元买 goldcoin 个金币，subsidygoldcoin 大于 0 时另送金币，saleinfo 为优惠说明
 */
public class ProductListBean {

    private Integer productid;
    private String price;
    private long goldcoin;
    private long subsidygoldcoin;
    private String saleinfo;

    public Integer getProductid() {
        return productid;
    }

    public String getPrice() {
        return price;
    }

    public long getGoldcoin() {
        return goldcoin;
    }

    public long getSubsidygoldcoin() {
        return subsidygoldcoin;
    }

    public String getSaleinfo() {
        return saleinfo;
    }
}
