/*
 * A Runnable that rolls back the named dex item through a freshly built DexStore with a default
 * DexConfig. Any Throwable is reported through ErrorReporter instead of escaping the running
 * thread.
 */
package unnamed;

import android.content.Context;

/**
 * 回滚实例，出错时上报
 */

final class InstanceRollBackTask implements Runnable{
    private String name;
    private Context context;

    InstanceRollBackTask(Context appContext, String name) {
        this.context = appContext;
        this.name = name;
    }

    @Override
    public final void run() {
        try {
            DexDownloadItem.rollBack(new DexStore(context, DexConfig
                    .create())
                    , context, name);
        } catch (Throwable e) {
            ErrorReporter.report(e, "InstanceFactory", "rollBack");
        }
    }
}
