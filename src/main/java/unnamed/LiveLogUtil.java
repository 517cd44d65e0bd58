/*
 * Thin wrappers over android.util.Log at info, debug and error levels, gated by the static enabled
 * flag. When logging is off they return 0 instead of the byte count that Log returns. Changing
 * enabled affects every caller at once.
 */
package unnamed;

import android.util.Log;

/**
 * 日志输出工具类
 */
public class LiveLogUtil {
    /**
     * 日志系统开关
     */
    public static boolean enabled = true;

    /**
     * 输出 级别为info 的日志
     */
    public static int info(String tag, String msg){
        if(!enabled) return 0;
        return Log.i(tag, msg);
    }

    /**
     * 输出 级别为debug 的日志
     */
    public static int debug(String tag, String msg){
        if(!enabled) return 0;
        return Log.d(tag, msg);
    }

    /**
     * 输出 级别为error 的日志
     */
    public static int error(String tag, String msg){
        if(!enabled) return 0;
        return Log.e(tag, msg);
    }
}
