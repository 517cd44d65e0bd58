package com.yixia.sdk.ui;

import android.content.DialogInterface;

/**
 * 广告落地页的全屏网页对话框
 */
public class FullScreenWebDialog {

    /**
     * 对话框显示和关闭的回调
     */
    public interface DialogListener {
        void onShow(DialogInterface dialog);

        void onDismiss(DialogInterface dialog);
    }
}
