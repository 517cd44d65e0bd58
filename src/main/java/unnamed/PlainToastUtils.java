/*
 * Shows a toast with the given text, short by default or with a caller-chosen duration constant.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public class PlainToastUtils {
    public static void showToast(Context context, String content) {
        showToast(context, Toast.LENGTH_SHORT, content);
    }

    public static void showToast(Context context, int duration, String content) {
        // Toasts must be created on a thread with a Looper, normally the main thread.
        Toast.makeText(context, content, duration).show();
    }
}
