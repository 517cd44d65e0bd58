/*
 * Keeps a static Context set by init and writes long values into the SharedPreferences file named
 * by prefName. init must run before putLong. commit writes synchronously on the calling thread.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class ContextHelper {
    public static String prefName = "yzb_db";
    private static Context context;


    public static void init(Context ctx) {
        context = ctx;
    }

    public static void putLong(String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }
}
