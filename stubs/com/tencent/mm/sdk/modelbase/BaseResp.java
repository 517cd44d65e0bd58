/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), which no registry serves:
 * WeChat's answer to a request.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
    }
}
