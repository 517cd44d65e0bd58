/*
 * Static logger that sends messages to android.util.Log by level and can append them to a daily
 * text file under logDir. Every public method goes through log, which checks the global enabled
 * flag and the logLevel filter. If writeToFile is set, log then passes the line to writeToFile,
 * which starts a thread to append it. All configuration lives in static fields shared by every
 * caller.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {

    private static boolean enabled = true;
    private static boolean writeToFile = false;// 是否输出到文件
    /**
     * 'v' lets every level through; 'e' and 'w' pass only their own level; 'd' passes debug and
     * info; 'i' passes none.
     */
    private static char logLevel = 'v';
    private static String defaultTag = "TAG";
    /**
     * Used as a plain string prefix for the file path, so it must end with a separator. A null
     * value makes the path start with "null".
     */
    private static String logDir = null;
    private static Context context = null;

    public static void debug(Object msg) {
        debug(defaultTag, msg);
    }

    public static void debug(String tag, Object msg) {
        debug(tag, msg, null);
    }

    public static void debug(String tag, Object msg, Throwable tr) {
        // msg.toString() is called before log runs, so a null msg throws NullPointerException even
        // when logging is disabled.
        log(tag, msg.toString(), tr, 'd');
    }

    public static void error(Object msg) {
        error(defaultTag, msg);
    }

    public static void error(String tag, Object msg) {
        error(tag, msg, null);
    }

    public static void error(String tag, Object msg, Throwable tr) {
        log(tag, msg.toString(), tr, 'e');
    }

    public static void info(Object msg) {
        info(defaultTag, msg);
    }

    public static void info(String tag, Object msg) {
        // info and warn pass no Throwable.
        log(tag, msg.toString(), null, 'i');
    }

    public static void warn(Object msg) {
        warn(defaultTag, msg);
    }

    public static void warn(String tag, Object msg) {
        log(tag, msg.toString(), null, 'w');
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    private static void log(String tag, String msg, Throwable tr, char level) {
        if (enabled) {
            if ('e' == level && ('e' == logLevel || 'v' == logLevel))
                Log.e(tag, msg, tr);
            else if ('w' == level && ('w' == logLevel || 'v' == logLevel))
                Log.w(tag, msg, tr);
            else if ('d' == level
                    && ('d' == logLevel || 'v' == logLevel))
                Log.d(tag, msg, tr);
            else if ('i' == level
                    && ('d' == logLevel || 'v' == logLevel))
                Log.i(tag, msg, tr);
            // File output ignores logLevel: while logging is enabled, every level is written,
            // including levels filtered out of logcat.
            if (writeToFile) {
                // With no Throwable, getStackTraceString(null) returns an empty string, so the
                // line only gains a trailing newline.
                msg += "\n" + Log.getStackTraceString(tr);
                writeToFile(level, tag, msg);
            }
        }
    }

    private static synchronized void writeToFile(char level, String tag, String msg) {
        if (null != msg) {
            Date date = new Date();
            // Files are keyed by month and day only, named MM-dd.txt.
            String fileName = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
            final String filePath = logDir + fileName + ".txt";
            // The line is dropped unless the file returned by FileUtils.createFile exists.
            if (FileUtils.createFile(filePath).exists()) {
                // The line has the form timestamp:level:tag:msg. It is built on the calling
                // thread, so the timestamp is the time of the log call.
                final String content = new SimpleDateFormat("MM-dd HH:mm:ss.SSS",
                        Locale.getDefault()).format(date)
                        + ":"
                        + level
                        + ":"
                        + tag
                        + ":"
                        + msg
                        + "\n";
                // Each line is appended on its own new thread, and the synchronized lock is
                // released before that thread runs, so lines from close calls have no guaranteed
                // order in the file.
                new Thread(new Runnable() {
                    public void run() {
                        BufferedWriter bufferedWriter = null;
                        try {
                            // The true flag opens the FileWriter in append mode, adding to the
                            // existing file for the day.
                            bufferedWriter = new BufferedWriter(new FileWriter(filePath,
                                    true));
                            bufferedWriter.write(content);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } finally {
                            if (bufferedWriter != null) {
                                try {
                                    bufferedWriter.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).start();
            }
        }
    }

}
