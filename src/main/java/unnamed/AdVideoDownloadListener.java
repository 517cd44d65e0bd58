package unnamed;

/**
 * 广告视频下载结果
 */
public abstract class AdVideoDownloadListener {

    public void onSuccess() {
        onDownloadSuccess();
    }

    public void onFailure() {
        onDownloadFailed();
    }

    public abstract void onDownloadSuccess();

    public abstract void onDownloadFailed();
}
