/*
 * Wraps a Window obtained through of and hides system UI by setting decor-view visibility flags
 * chosen by API level.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarHelper {

    private static Callback callback = new Callback() {};

    public static StatusBarHelper of(Window window) {
         return new StatusBarHelper(window);
    }
    private Window window;

    protected StatusBarHelper(Window w) {
        this.window = w;
    }

    @SuppressWarnings("deprecation")
	public void enterImmersiveMode() {
        // Above Honeycomb and below KitKat the raw value 8 is set. From KitKat on, navigation is
        // hidden in sticky immersive mode. At Honeycomb or below nothing changes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ) {
            window.getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public interface Callback { }
}
