package unnamed;

import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {

    /**
     * Re-applies the window's attributes so the window is laid out again.
     */
    public static void refreshWindow(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
    }
}
