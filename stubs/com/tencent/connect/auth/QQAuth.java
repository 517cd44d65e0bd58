/*
 * Stand-in for the Tencent QQ Connect SDK (open_sdk), which no registry serves:
 * the authorization holder of an app id.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
    private final QQToken token;

    private QQAuth(QQToken token) {
        this.token = token;
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(new QQToken(appId));
    }
}
