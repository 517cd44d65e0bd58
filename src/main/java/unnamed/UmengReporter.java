/*
 * Forwards a report type and share text, with the context, to a reporting utility class loaded by
 * name. A missing class or method, or any failure during the call, is silently ignored.
 */
package unnamed;

import android.content.Context;

import java.lang.reflect.Method;

public class UmengReporter {

    public static void reportToUmeng(Context context, String type, String sharetext) {
        try {
            Class<?> umeng = Class.forName("com.yixia.live.utils.third.UmengUtil");
            if (umeng != null) {
                Method method = umeng.getMethod("reportToUmengByType", Context.class, String.class, String.class);
                if (method != null) {
                    method.invoke(null, context, type, sharetext);
                }
            }
        } catch (Exception e) {
            // ignored
        }
    }
}
