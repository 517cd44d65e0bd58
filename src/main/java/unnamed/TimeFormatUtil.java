package unnamed;

import java.util.Locale;

/**
 * 直播已进行的时长.
 */
public class TimeFormatUtil {

    /**
     * @param startSeconds 开播时间（秒级时间戳）
     * @return 从开播到现在的时长，如 "01:02:03"
     */
    public static String formatTime(long startSeconds) {
        long elapsed = System.currentTimeMillis() / 1000 - startSeconds;
        if (elapsed < 0) {
            elapsed = 0;
        }
        return String.format(Locale.CHINA, "%02d:%02d:%02d", elapsed / 3600, elapsed % 3600 / 60, elapsed % 60);
    }
}
