package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 课程时间的格式化：时间戳单位为秒.
 */
public class DateFormatUtil {

    /**
     * @param seconds 秒级时间戳
     * @param pattern 例如 "yyyy-MM-dd HH:mm"
     */
    public static String format(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /**
     * 秒数折算成天和小时，不足一小时的舍去；负数（已过期）得到 0 天 0 时.
     */
    public static int[] calcDaysAndHours(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int days = (int) (seconds / 86400);
        int hours = (int) (seconds % 86400 / 3600);
        return new int[]{days, hours};
    }
}
