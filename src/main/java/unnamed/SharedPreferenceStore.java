/*
 * Implements AppPreferences over one private Android SharedPreferences file named after the store.
 * init must run before any other method, because each of them dereferences preferences. putString,
 * putInt and putBoolean write synchronously with commit and return whether it succeeded.
 * putStringAsync and putLong use apply, which writes in the background and reports nothing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

class SharedPreferenceStore extends AppPreferences {

    private SharedPreferences preferences;

    private String name;

    SharedPreferenceStore(String name) {
        this.name = name;
    }

    @Override
    public void init(Context context) {
        // The double check means the preferences are created once. Using the application context
        // keeps the store from holding on to an Activity.
        if (preferences == null) {
            synchronized (SharedPreferenceStore.class) {
                if (preferences == null) {
                    preferences = context.getApplicationContext().getSharedPreferences(name,
                            Context.MODE_PRIVATE);
                }
            }
        }
    }

    @Override
    public boolean putString(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    @Override
    public void putStringAsync(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public boolean putInt(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    @Override
    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public boolean putBoolean(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
