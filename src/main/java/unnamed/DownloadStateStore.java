/*
 * Process-wide store of per-key long values in the "download" AppPreferences, holding a size and a
 * finished value for each key.
 */
package unnamed;

import android.content.Context;

/**
 * 下载记忆器<br>
 * 用于缓存下载的文件大小.<br>
 * (可作为下载的判断方式)
 */
public class DownloadStateStore {
    /** 文件大小记忆仓库 */
    private AppPreferences store;
    /** 单例对象 */
    private static volatile DownloadStateStore INSTANCE = null;

    /**
     * 构造函数<br>
     * 
     * @param context
     * 
     */
    private DownloadStateStore(Context context) {
        super();
        store = AppPreferences.getInstance("download");
        // Uses the application context, so the singleton holds no shorter-lived context.
        store.init(context.getApplicationContext());
    }

    /**
     * 获取单例对象<br>
     * 
     * @param context
     * @return 单例对象
     */
    public static DownloadStateStore getInstance(Context context) {
        // Double-checked locking on a volatile field: only the first caller's context builds the
        // store, and later contexts are ignored.
        if (INSTANCE == null) {
            synchronized (DownloadStateStore.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DownloadStateStore(context);
                }
            }
        }
        return INSTANCE;
    }

    public void saveSize(String key, long value) {
        store.putLong(key, value);
    }

    public long getSize(String key) {
        return store.getLong(key, 0);
    }

    public void saveFinishedValue(String key, long value) {
        // The finished value is stored under the key with "finished" appended, e.g. key "abc"
        // becomes "abcfinished"; absent entries read as 0.
        store.putLong(key + "finished", value);
    }

    public long getFinishedValue(String key) {
        return store.getLong(key + "finished", 0);
    }
}
