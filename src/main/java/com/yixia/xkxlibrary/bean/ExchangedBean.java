package com.yixia.xkxlibrary.bean;

/**
 * 兑换之后的余额
 */
public class ExchangedBean {

    private long diamond;
    private long goldcoin;
    private float totalcash;

    public long getDiamond() {
        return diamond;
    }

    public long getGoldcoin() {
        return goldcoin;
    }

    public float getTotalcash() {
        return totalcash;
    }
}
