/*
 * Reads values from the application's manifest meta-data through the PackageManager, and also
 * reads the installed version name. Each call queries the package info again. A failed lookup
 * returns a default ("", 0 or "0.0") instead of throwing.
 */
package unnamed;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppMetaData {
    private Application application;

    public AppMetaData(Application application) {
        this.application = application;
    }

    public String getMetaDataString(String field) {
        String result;
        try {
            ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA);
            if (null == appInfo) {
                result = "";
            } else {
                Bundle metaData = appInfo.metaData;
                // The error branches give "", but a missing meta-data bundle or an absent key
                // gives null, so callers of getMetaDataString must handle both.
                result = null == metaData ? null : metaData.getString(field);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public int getMetaDataInt(String field) {
        int result = 0;
        try {
            ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA);
            if (null != appInfo) {
                Bundle metaData = appInfo.metaData;
                if (null != metaData) {
                    // Bundle.getInt returns 0 for a missing key or a non-int value, so a result of
                    // 0 can't be told apart from an absent entry.
                    result = metaData.getInt(field);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取当前版本号
     */
    public String getVersionName() {
        // This default is returned when the lookup throws, since any exception is swallowed.
        String versionName = "0.0";
        try {
            versionName = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }
}
