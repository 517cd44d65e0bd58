package com.yixia.xkxlibrary.bean;

import java.util.List;

/**
 * 充值商品列表：goldcoin 为当前金币余额，list 为可买的商品
 */
public class ProductBean {

    private long goldcoin;
    private List<ProductListBean> list;

    public long getGoldcoin() {
        return goldcoin;
    }

    public List<ProductListBean> getList() {
        return list;
    }
}
