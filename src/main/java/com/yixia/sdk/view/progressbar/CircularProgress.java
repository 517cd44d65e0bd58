package com.yixia.sdk.view.progressbar;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * 视频广告缓冲时居中显示的圆形加载进度
 */
public class CircularProgress extends ProgressBar {

    public CircularProgress(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
