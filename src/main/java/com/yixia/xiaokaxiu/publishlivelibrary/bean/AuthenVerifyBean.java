package com.yixia.xiaokaxiu.publishlivelibrary.bean;

import java.io.Serializable;

/**
 * 芝麻认证结果校验：flag 为 1 表示认证通过
 */
public class AuthenVerifyBean implements Serializable {

    private static final long serialVersionUID = -2795012484175601264L;
    private int flag;

    public int getFlag() {
        return flag;
    }
}
