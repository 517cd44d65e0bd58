/*
 * Stand-in for the Sina Weibo Android SDK 3.x (com.sina.weibo.sdk), which no registry serves:
 * the Weibo client's answer to a share request (0 success, 1 cancelled, 2 failed).
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
