package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lays the content under the status bar from KitKat on, so screens size their own placeholder to
 * ScreenUtil.getStatusBarHeight.
 */
public class StatusBarUtils {

    public static void setTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * colorRes is a colour resource. Before Lollipop the bar cannot be coloured and is only made
     * translucent.
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(activity.getResources().getColor(colorRes));
        } else {
            setTranslucent(activity);
        }
    }

    /**
     * Paints the view standing under the status bar (a placeholder or the top bar) in the colour
     * resource. A null view is left alone.
     */
    public static void setTopBarColor(Activity activity, View topBarView, int colorRes) {
        if (topBarView != null) {
            topBarView.setBackgroundColor(activity.getResources().getColor(colorRes));
        }
    }

}
