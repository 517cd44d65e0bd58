package com.yixia.xiaokaxiu.publishlivelibrary.bean;

import java.io.Serializable;

/**
 * 用户所在地检查结果：status 为 1 时只用普通认证
 */
public class UserCity implements Serializable {

    private static final long serialVersionUID = -1930585431640329741L;
    private int status;

    public int getStatus() {
        return status;
    }
}
