/*
 * Hands out AdLoader objects backed by ProcessorImpl: one lazily built shared instance, or fresh
 * ones built with the flag false or true.
 */
package unnamed;

/**
 * AdLoader实例工厂
 */
public class AdLoaderFactory {
    private static AdLoader instance = null;

    /**
     * 获取全局单例AdLoader
     *
     * @return 全局单例AdLoader实例
     */
    public static synchronized AdLoader getInstance() {
        // The method is synchronized, so concurrent first callers see one null check and all get
        // the same instance.
        if (instance == null) {
            instance = new ProcessorImpl(false);
        }
        return instance;
    }

    /**
     * 生成新的AdLoader实例
     */
    public static AdLoader createDefaultProcessor() {
        return new ProcessorImpl(false);
    }

    /**
     * 生成新的AdLoader实例，标志位为true
     *
     * @return 新的AdLoader实例
     */
    public static AdLoader createFlaggedProcessor() {
        return new ProcessorImpl(true);
    }

}
