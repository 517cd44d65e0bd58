/*
 * Stand-in for the Tencent QQ Connect SDK (open_sdk), which no registry serves.
 * It answers as on a device without mobile QQ and with no way to the QQ services: sign-in and
 * share end in onError, and no one is signed in. A token set by the app is kept in its QQToken.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token;

    private Tencent(QQToken token) {
        this.token = token;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(new QQToken(appId));
    }

    /**
     * No QQ screen is ever started, so no result belongs to this SDK.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ sign-in is not available on this device", null));
        return -1;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "mobile QQ is not installed", null));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "mobile QQ is not installed", null));
    }

    public void releaseResource() {
    }
}
