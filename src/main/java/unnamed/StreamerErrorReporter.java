package unnamed;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 金山推流出错时，把错误码报给友盟统计
 */
public class StreamerErrorReporter {

    public static void report(Context context, int what) {
        MobclickAgent.onEvent(context, "ksy_streamer_error", String.valueOf(what));
    }
}
