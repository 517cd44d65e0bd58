/*
 * Stand-in for the Tencent QQ Connect SDK (open_sdk), which no registry serves:
 * the outcome of a QQ sign-in, share or open API request.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
