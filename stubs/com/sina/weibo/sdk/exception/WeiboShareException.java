/*
 * Stand-in for the Sina Weibo Android SDK 3.x (com.sina.weibo.sdk), which no registry serves:
 * a failure of sharing through the Weibo client.
 */
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends WeiboException {

    public WeiboShareException(String message) {
        super(message);
    }
}
