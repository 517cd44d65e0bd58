/*
 * Holds the external storage root path, computed once at class load, plus fixed app id and key
 * strings.
 */
package unnamed;

import android.os.Environment;

public class AppStorageInfo {
    public static final String storageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static String getAppId() {
        return "APP_ID_PLACEHOLDER";
    }

    public static String getAppKey() {
        return "APP_KEY_PLACEHOLDER";
    }
}
