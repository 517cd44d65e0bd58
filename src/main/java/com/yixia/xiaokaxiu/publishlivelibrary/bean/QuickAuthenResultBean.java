package com.yixia.xiaokaxiu.publishlivelibrary.bean;

import java.io.Serializable;

/**
 * 支付宝一键认证回调参数的解密结果
 */
public class QuickAuthenResultBean implements Serializable {

    private static final long serialVersionUID = 1158839371225409337L;
}
