/*
 * Reads two stream settings as strings from the shared preferences file; each returns "-1" when
 * unset.
 */
package unnamed;

import android.content.Context;

public class StreamSettings extends PrefsHelper {
    public static String getKsyEncode(Context context) {
        return getString(context, "live_ksy_encode", "-1");
    }

    public static String getStreamer(Context context) {
        return getString(context, "live_streamer", "-1");
    }
}
