package com.yixia.xkxlibrary.bean;

/**
 * 一条提现记录：status 为 1 时提现成功，其余为失败
 */
public class CashRecordsListBean {

    private String msg;
    private String date;
    private String money;
    private int status;

    public String getMsg() {
        return msg;
    }

    public String getDate() {
        return date;
    }

    public String getMoney() {
        return money;
    }

    public int getStatus() {
        return status;
    }
}
