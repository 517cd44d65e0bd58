/*
 * Stand-in for the Sina Weibo Android SDK 3.x (com.sina.weibo.sdk), which no registry serves.
 * It answers as on a device without the Weibo client and with no way to the Weibo sign-in
 * service: an authorization ends in onWeiboException, and no one is signed in.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("Weibo sign-in is not available on this device"));
        }
    }

    /**
     * No authorization is ever pending, so a result has nothing to complete.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
