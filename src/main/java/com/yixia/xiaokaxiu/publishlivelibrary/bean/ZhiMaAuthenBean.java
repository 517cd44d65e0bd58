package com.yixia.xiaokaxiu.publishlivelibrary.bean;

import java.io.Serializable;

/**
 * 芝麻认证参数 (/member/api/get_certify_param_new)
 */
public class ZhiMaAuthenBean implements Serializable {

    private static final long serialVersionUID = 8036482946519137283L;
    private int flag;
    private String biz_no;
    private String merchant_id;
    private String sign;
    private String params;
    private String certinfo;

    public int getFlag() {
        return flag;
    }

    public String getBiz_no() {
        return biz_no;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public String getSign() {
        return sign;
    }

    public String getParams() {
        return params;
    }

    public String getCertinfo() {
        return certinfo;
    }
}
