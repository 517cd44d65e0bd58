package com.yixia.xkxlibrary.bean;

/**
 * 充值订单：orderInfo 与 sign 交给支付宝，money 以分计；msg 为下单接口返回的提示
 */
public class OrderBean {

    private String orderid;
    private String orderInfo;
    private String sign;
    private long money;
    private long goldcoin;
    private String msg;

    public String getOrderid() {
        return orderid;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getSign() {
        return sign;
    }

    public long getMoney() {
        return money;
    }

    public long getGoldcoin() {
        return goldcoin;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
