package com.yixia.xkxlibrary.bean;

/**
 * 提现申请的结果：result 为 1 时申请成功；outmoney 为提现金额（分），outrealname 为收款人
 */
public class OutOrderBean {

    private int result;
    private String msg;
    private long outmoney;
    private String outrealname;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getOutmoney() {
        return outmoney;
    }

    public String getOutrealname() {
        return outrealname;
    }
}
