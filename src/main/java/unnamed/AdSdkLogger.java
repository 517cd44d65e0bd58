package unnamed;

import android.text.TextUtils;
import android.util.Log;

public class AdSdkLogger {
	// 控制是否开启日志记录
	private static boolean enabled = true;

	// 控制日志记录级别
	private static int level = enabled ? Log.VERBOSE : Log.ASSERT;

	public static void logThrowable(String msg, Throwable e) {
		logErrorWithCause("logger", msg, e);
	}

	public static void logError(String tag, String msg) {
		if (isLoggable(Log.ERROR, msg)) {
			Log.e(tag, msg);
		}
	}

	public static void logErrorWithCause(String tag, String msg, Throwable e) {
		// The check uses the message plus the cause's text, so an empty msg is still logged when
		// the exception has a message.
		if (isLoggable(Log.ERROR, buildMessage(msg, e))) {
			Log.e(tag, msg, e);
		}
	}

	public static void logWarn(String tag, String msg) {
		if (isLoggable(Log.WARN, msg)) {
			Log.w(tag, msg);
		}
	}

	public static void logInfo(String tag, String msg) {
		if (isLoggable(Log.INFO, msg)) {
			Log.i(tag, msg);
		}
	}

	public static void logDebug(String tag, String msg) {
		if (isLoggable(Log.DEBUG, msg)) {
			Log.d(tag, msg);
		}
	}

	private static boolean isLoggable(int level, String msg) {
		// Empty or null messages are never logged.
		return enabled && AdSdkLogger.level <= level && !TextUtils.isEmpty(msg);
	}

	private static String buildMessage(String msg, Throwable e) {
		String str = "";
		if (!TextUtils.isEmpty(msg)) {
			str += msg + "\t\t";
		}
		if (e != null) {
			str += e.getMessage();
		}
		return str;
	}
}
