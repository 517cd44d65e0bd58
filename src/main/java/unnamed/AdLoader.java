package unnamed;

/**
 * 广告 SDK 的网络加载器: 请求广告, 上报数据, 下载素材
 *
 * @see AdLoaderFactory
 */
public abstract class AdLoader {

    /**
     * 以 GET 请求广告, 结果交给回调
     */
    public abstract void load(String url, AdParams params, BaseRequestListener listener) throws AdException;

    public abstract void get(String url, BaseRequestListener listener) throws AdException;

    public abstract void post(String url, AdParams params, BaseRequestListener listener) throws AdException;

    /**
     * 下载素材到 directory 下名为 key 的临时文件, 完成后改名为 result 的最终文件
     *
     * @param sync 为 true 时在当前线程下载
     */
    public abstract void download(String url, String directory, String key, boolean sync, MaterialResult result);
}
