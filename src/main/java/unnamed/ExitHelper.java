package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 页面退出前的处理: 收起软键盘
 */
public class ExitHelper {
    private static ExitHelper instance;

    public static synchronized ExitHelper getInstance() {
        if (instance == null) {
            instance = new ExitHelper();
        }
        return instance;
    }

    public void exit(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
