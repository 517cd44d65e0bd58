package unnamed;

import java.util.Locale;

/**
 * 用于将毫秒单位时间，格式化为 时分秒形式的字符串。
 * 小时数只有在存在时才显示，否则只显示 分钟和秒数。
 */
public class MillisDurationFormatter {

    public static String formatDuration(long duration) {
        if (duration <= 0) {
            return "00:00";
        }
        // Truncates to whole seconds. For example,
        // 1500 ms gives "00:01", 1400 ms gives "00:01", and 3600000 ms gives "01:00:00".
        int totalSeconds = (int) (duration / 1000);
        int seconds = totalSeconds % 60;
        int mins = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        String str;
        if (hours > 0) {
            str = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, mins, seconds);
        } else {
            str = String.format(Locale.CHINA, "%02d:%02d", mins, seconds);
        }
        return str;
    }
}
