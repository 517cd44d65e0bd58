package unnamed;

import com.yixia.xiaokaxiu.model.download.DownloadModel;

/**
 * Events of a DownloadTask, all on the main thread; override the ones needed.
 */
public class DownloadCallback {

    public void onStart(DownloadModel model) {
    }

    /**
     * @param progress 0 to 100
     */
    public void onProgress(DownloadModel model, int progress) {
    }

    /**
     * @param result 1 when the file was saved, 0 when the download failed
     */
    public void onFinish(int result, DownloadModel model) {
    }
}
