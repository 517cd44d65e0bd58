/*
 * Stores and reads two room volume levels in the shared preferences file. When unset, the human
 * volume reads 1.0 and the vocal volume 0.5. Setters store values unchanged.
 */
package unnamed;

import android.content.Context;

public class VolumeSettings extends PrefsHelper {
    public static void setHumanVolume(Context context, float humanVolume) {
        putFloat(context, "live_room_human_volume", humanVolume);
    }

    public static void setVocalVolume(Context context, float vocalVolume) {
        putFloat(context, "live_room_vocal_volume", vocalVolume);
    }

    public static float getHumanVolume(Context context) {
        return getFloat(context, "live_room_human_volume", 1.0f);
    }

    public static float getVocalVolume(Context context) {
        return getFloat(context, "live_room_vocal_volume", 0.5f);
    }
}
