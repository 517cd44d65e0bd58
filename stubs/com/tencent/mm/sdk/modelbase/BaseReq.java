/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), which no registry serves:
 * a request from the app to WeChat, or from WeChat to the app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
