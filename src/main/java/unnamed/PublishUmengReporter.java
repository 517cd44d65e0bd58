/*
 * Sends an analytics event to a static reportToUmengByType method found by reflection, so this
 * module has no compile-time link to the class that holds it. Any exception is swallowed,
 * including a missing class or method.
 */
package unnamed;

import android.content.Context;

import java.lang.reflect.Method;

public class PublishUmengReporter {
    public static void reportEvent(Context context, String type, String eventId) {
        try {
            Class utilClass = Class.forName("com.yixia.live.utils.third.UmengUtil");
            if (utilClass != null) {
                Method method = utilClass.getMethod("reportToUmengByType", Context.class, String.class, String.class);
                if (method != null) {
                    // The target is null because the method is static.
                    method.invoke(null, context, type, eventId);
                }
            }
        } catch (Exception e) {
            // the helper class may be absent; failures are ignored
        }
    }
}
