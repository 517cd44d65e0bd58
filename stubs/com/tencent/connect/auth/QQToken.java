/*
 * Stand-in for the Tencent QQ Connect SDK (open_sdk), which no registry serves:
 * the app id, access token, open id and expiry time of a QQ session.
 */
package com.tencent.connect.auth;

import android.text.TextUtils;

public class QQToken {
    private final String appId;
    private String accessToken;
    private String openId;
    private long expireTime;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * expiresIn is in seconds from now.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        expireTime = 0;
        if (!TextUtils.isEmpty(expiresIn)) {
            expireTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        }
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < expireTime;
    }
}
