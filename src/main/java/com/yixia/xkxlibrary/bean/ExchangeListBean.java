package com.yixia.xkxlibrary.bean;

/**
 * 一个兑换档位：花 diamond 个钻石换 goldcoin 个金币
 */
public class ExchangeListBean {

    private Integer id;
    private long diamond;
    private long goldcoin;

    public Integer getId() {
        return id;
    }

    public long getDiamond() {
        return diamond;
    }

    public long getGoldcoin() {
        return goldcoin;
    }
}
