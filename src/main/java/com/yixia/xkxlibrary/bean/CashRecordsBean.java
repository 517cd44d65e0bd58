package com.yixia.xkxlibrary.bean;

import java.util.List;

/**
 * 提现记录的一页：sum 为累计提现金额，list 为本页记录
 */
public class CashRecordsBean {

    private String sum;
    private List<CashRecordsListBean> list;

    public String getSum() {
        return sum;
    }

    public List<CashRecordsListBean> getList() {
        return list;
    }
}
