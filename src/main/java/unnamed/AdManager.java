package unnamed;

import android.content.Context;

public abstract class AdManager {
    /**
     * 日志标签
     */
    protected final String tag;
    /**
     * Built once when the class initializes. getInstance always returns this AdRequestProvider.
     */
    private static final AdManager INSTANCE;

    static {
        synchronized (AdManager.class) {
            INSTANCE = new AdRequestProvider();
        }
    }

    AdManager() {
        super();
        // Every subclass logs under the fixed tag "Loader".
        tag = "Loader";
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化加载器<br>
     *
     * @param context   应用上下文
     * @param userAgent UA
     */
    public abstract void init(Context context, String userAgent);


    /**
     * 加载广告<br>
     *
     * @param type     广告类型
     * @param params   请求参数
     * @param callback 回调
     */
    public abstract void load(AdType type, AdParams params, IdeaResponseHandler callback);

    public enum AdType {
        BANNER, SPLASH, NATIVE, VIDEO, LIVE
    }
}
