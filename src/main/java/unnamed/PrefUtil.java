package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 默认 SharedPreferences 的写入
 */
public class PrefUtil {

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
