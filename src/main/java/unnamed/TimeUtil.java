package unnamed;

/**
 * 定位时间判断
 */
public class TimeUtil {

    /** 30 秒内的定位算作最近的 */
    private static final long RECENT_SPAN = 30000L;

    /**
     * @param time 定位时间 (毫秒)
     */
    public static boolean isRecent(long time) {
        return System.currentTimeMillis() - time < RECENT_SPAN;
    }
}
