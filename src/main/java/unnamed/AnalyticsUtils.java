/*
 * Sends a Umeng analytics event whose only attribute is a "type" value, passing the event id
 * through unchanged.
 */
package unnamed;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AnalyticsUtils {
    public AnalyticsUtils() {
    }

    public static void reportEvent(Context context, String eventId, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        MobclickAgent.onEvent(context, eventId, map);
    }
}
