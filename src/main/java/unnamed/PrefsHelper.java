/*
 * Static helpers over the private shared preferences file named appInfo, used by the settings
 * subclasses. Each call fetches the file from the context. Writes use apply, which updates the
 * values in memory at once and writes to disk later.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

class PrefsHelper {
    static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences("appInfo", Context.MODE_PRIVATE).getString(key, defValue);
    }

    static float getFloat(Context context, String key, float defValue) {
        return context.getSharedPreferences("appInfo", Context.MODE_PRIVATE).getFloat(key, defValue);
    }

    static void putFloat(Context context, String key, float value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("appInfo", Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        editor.apply();
    }
}
