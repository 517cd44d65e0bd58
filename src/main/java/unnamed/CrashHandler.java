/*
 * Replaces the process default uncaught-exception handler with a singleton that passes each crash
 * to the handler it replaced. init must be called once, with a context, to install it. When there
 * is no throwable or no saved handler, it logs and kills the process itself.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * 捕获未处理的异常
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * 上下文
     */
    private Context context;
    /**
     * 时间格式
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    /**
     * 系统默认的UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * CrashHandler实例
     */
    private static CrashHandler instance = new CrashHandler();

    /**
     * Private, so the eagerly created static instance is the only one.
     */
    private CrashHandler() {
    }

    /**
     * @return CrashHandler
     */
    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 初始化CrashHandler实例
     *
     * @param context
     */
    public void init(Context context) {
        this.context = context;
        // The previous default is read before this object is installed; reading it after would
        // save this handler itself and recurse.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        Log.d("fengxun_crash", "Crash:init");
    }

    /**
     * 捕获未处理的异常
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // 捕获异常控制
        if (hasThrowable(throwable) && defaultHandler != null) {
            // 未处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, throwable);
            // Logged only if the default handler returns rather than ending the process.
            Log.d("fengxun_crash", "defalut_catch");

        } else {
            // Reached when there is no throwable or no default handler to delegate to.
            // The process is killed here.
            Log.e("fengxun_exit", "unCatchException", throwable);
            // Kills the process by pid, then exits the VM with status 1 as a second step.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 判断有无异常
     *
     * @param ex
     * @return
     */
    private boolean hasThrowable(Throwable ex) {
        // Returns true for any non-null throwable, whether an Exception or an Error.
        boolean have = false;
        if (ex == null) {
            have = false;
        } else {
            if (ex instanceof Exception) {
            }
            have = true;
        }
        return have;
    }
}
