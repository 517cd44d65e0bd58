/*
 * Hands out one preferences store per name, kept in a static map, and declares the typed get and
 * put operations that SharedPreferenceStore implements. A null or empty name maps to the default
 * name "yixia_ad_preferences". init(context) must be called on the returned store before any get
 * or put, because the backing preferences object is created there.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 统一的SharePreference封装类<br>
 */
public abstract class AppPreferences {
    private static HashMap<String, AppPreferences> sInstances = new HashMap<String, AppPreferences>();

    /**
     * The method is already synchronized on the class, so the inner block re-enters the same lock.
     * Each name gets exactly one instance.
     */
    public static synchronized AppPreferences getInstance(String name) {
        if (TextUtils.isEmpty(name)) name = "yixia_ad_preferences";

        if (!sInstances.containsKey(name)) {
            synchronized (AppPreferences.class) {
                if (!sInstances.containsKey(name)) {
                    sInstances.put(name, new SharedPreferenceStore(name));
                }
            }
        }

        return sInstances.get(name);
    }

    public static AppPreferences getDefault() {
        return getInstance("yixia_ad_preferences");
    }

    public abstract void init(Context context);

    public abstract boolean putString(String key, String value);

    public abstract boolean getBoolean(String key, boolean defaultValue);

    public abstract String getString(String key, String defaultValue);

    public abstract boolean putBoolean(String key, boolean value);

    public abstract long getLong(String key, long defaultValue);

    public abstract void putLong(String key, long value);

    public abstract boolean putInt(String key, int value);

    public abstract void putStringAsync(String key, String value);
}
