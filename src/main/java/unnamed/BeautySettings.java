/*
 * Stores beauty levels in the shared preferences file through PrefsHelper and turns them into the
 * levels actually applied. Front-camera smooth and whiten keep raw values, defaulting to 0.5 and
 * 0.3, and their getters return scaled values. Back-camera values default to 0 and are returned
 * raw; the caller must apply the matching scale method itself.
 */
package unnamed;

import android.content.Context;

public class BeautySettings extends PrefsHelper {
    public static float getSmooth(Context context) {
        // With the 0.5 default this returns 0.35, because scaleSmooth multiplies by 0.7.
        return scaleSmooth(getSmoothRaw(context));
    }

    public static float scaleSmooth(float smoothRaw) {
        return smoothRaw * 0.7f;
    }

    /**
     * Stores the raw value. getSmooth applies the 0.7 factor when it reads, so passing a value
     * that is already scaled would scale it twice.
     */
    public static void setSmooth(Context context, float smooth) {
        putFloat(context, "live_beauty_smooth", smooth);
    }

    public static float getSmoothRaw(Context context) {
        return getFloat(context, "live_beauty_smooth", 0.5f);
    }

    public static float getWhiten(Context context) {
        // With the 0.3 default this returns 0.15; a stored 1.0 gives 0.5.
        return scaleWhiten(getWhitenRaw(context));
    }

    public static float scaleWhiten(float raw) {
        return 0.5f * raw;
    }

    public static void setWhiten(Context context, float whiten) {
        putFloat(context, "live_beauty_whiten", whiten);
    }

    public static float getWhitenRaw(Context context) {
        return getFloat(context, "live_beauty_whiten", 0.3f);
    }

    public static float scaleSmoothBackCamera(float raw) {
        return raw * 0.7f;
    }

    public static void setSmoothOnBackCamera(Context context, float smooth) {
        putFloat(context, "live_beauty_smooth_on_back_camera", smooth);
    }

    /**
     * Returns the stored value unscaled. Pass it to scaleSmoothBackCamera to get the applied
     * level, for example 0.6 becomes 0.42.
     */
    public static float getSmoothOnBackCamera(Context context) {
        return getFloat(context, "live_beauty_smooth_on_back_camera", 0.0f);
    }

    public static float scaleWhitenBackCamera(float raw) {
        return 0.5f * raw;
    }

    public static void setWhitenOnBackCamera(Context context, float whiten) {
        putFloat(context, "live_beauty_whiten_on_back_camera", whiten);
    }

    /**
     * Unscaled as well; scaleWhitenBackCamera halves it.
     */
    public static float getWhitenOnBackCamera(Context context) {
        return getFloat(context, "live_beauty_whiten_on_back_camera", 0.0f);
    }
}
