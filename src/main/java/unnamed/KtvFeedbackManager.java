package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * K 歌反馈提交成功后的提示
 */
public class KtvFeedbackManager {

    private static KtvFeedbackManager instance;

    public static synchronized KtvFeedbackManager getInstance() {
        if (instance == null) {
            instance = new KtvFeedbackManager();
        }
        return instance;
    }

    /** message 为空时用默认的感谢提示 */
    public void show(Context context, String message) {
        DarkToastUtil.showToast(context, TextUtils.isEmpty(message) ? "感谢您的反馈" : message);
    }
}
