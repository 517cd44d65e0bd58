package com.yixia.xkxlibrary.bean;

import java.util.List;

/**
 * 钻石兑换金币的选项：diamondsum 为可用钻石数，list 为兑换档位
 */
public class ExchangeBean {

    private long diamondsum;
    private List<ExchangeListBean> list;

    public long getDiamondsum() {
        return diamondsum;
    }

    public List<ExchangeListBean> getExchangeListBean() {
        return list;
    }
}
