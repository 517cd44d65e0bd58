package com.yixia.xiaokaxiu.publishlivelibrary.bean;

import java.io.Serializable;

/**
 * 支付宝一键认证的 H5 地址
 */
public class UrlBean implements Serializable {

    private static final long serialVersionUID = 5470013592384715520L;
    public String url;
}
