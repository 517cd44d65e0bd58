/*
 * Stand-in for the Tencent QQ Connect SDK (open_sdk), which no registry serves:
 * its look-ups of installed apps, read from the package manager.
 */
package com.tencent.open.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtils {

    /**
     * Null when the package is not installed.
     */
    public static String getAppVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True when mobile QQ is installed.
     */
    public static boolean checkMobileQQ(Context context) {
        return getAppVersionName(context, "com.tencent.mobileqq") != null;
    }
}
