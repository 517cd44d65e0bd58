package unnamed;

import android.os.Build;

/**
 * What the device's system version supports for recording and reading videos.
 */
public class ApiLevelUtil {

    /**
     * MediaMetadataRetriever, used to read a video's rotation, exists from Android 2.3.3 (API 10).
     */
    public static boolean hasRetrieverSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
    }

    /**
     * Hardware (MediaCodec) encoding of recorded videos needs Android 4.3 (API 18), which brought
     * encoding from a surface and MediaMuxer.
     */
    public static boolean supportsHardwareEncoding() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

}
