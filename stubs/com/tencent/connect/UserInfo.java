/*
 * Stand-in for the Tencent QQ Connect SDK (open_sdk), which no registry serves.
 * The QQ open API cannot be reached from this device, so a profile request ends in onError.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "the QQ open API is not available on this device", null));
        }
    }
}
