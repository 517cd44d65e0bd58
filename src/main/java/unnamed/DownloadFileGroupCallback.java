package unnamed;

import com.yixia.xiaokaxiu.model.download.DownloadModel;

import java.util.List;

/**
 * Events of a DownloadFileGroupRequest, all on the main thread; override the ones needed.
 */
public class DownloadFileGroupCallback {

    public void onStart(List<DownloadModel> downloadModels) {
    }

    /**
     * @param progress 0 to 100 over the whole group
     */
    public void onProgress(List<DownloadModel> downloadModels, int progress) {
    }

    /**
     * Every file was saved.
     *
     * @param success number of files saved
     */
    public void onSuccess(int success, List<DownloadModel> downloadModels) {
    }

    /**
     * Every file was saved; called after onSuccess.
     */
    public void onDownloadSuccess(List<DownloadModel> downloadModels) {
    }

    /**
     * @param fail number of files that could not be saved
     */
    public void onFailure(int fail, List<DownloadModel> downloadModels) {
    }

    /**
     * Called last when the group ends without being cancelled.
     *
     * @param status number of files saved
     */
    public void onDownloadFinished(int status, List<DownloadModel> downloadModels) {
    }

    /**
     * @param status number of files saved before the cancel
     */
    public void onDownloadCanceled(int status, List<DownloadModel> downloadModels) {
    }
}
