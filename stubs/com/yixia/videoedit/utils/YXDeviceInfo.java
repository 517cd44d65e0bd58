// Stand-in for the native video-edit library's device helper (com.yixia.videoedit.utils), which no
// registry serves: the screen size as the window reports it.
package com.yixia.videoedit.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class YXDeviceInfo {

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreentHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
