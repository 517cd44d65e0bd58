package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 直播模块的 SharedPreferences, 用前先调用 init
 */
public class PreferenceHelper {
    private static final String PREFERENCE_NAME = "live_preferences";

    private static PreferenceHelper instance;
    private SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /** 只有第一次调用时创建实例 */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
    }

    /** init 之前为 null */
    public static PreferenceHelper getInstance() {
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
