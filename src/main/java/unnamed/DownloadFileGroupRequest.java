package unnamed;

import com.yixia.xiaokaxiu.model.download.DownloadModel;

import java.util.List;

/**
 * Downloads a list of files one after another with DownloadTask and reports them as one group.
 */
public class DownloadFileGroupRequest {
    private List<DownloadModel> downloadModels;
    private DownloadFileGroupCallback callback;
    private DownloadTask currentTask;
    private int index;
    private int successCount;
    private boolean canceled;

    public void download(List<DownloadModel> downloadModels, DownloadFileGroupCallback callback) {
        this.downloadModels = downloadModels;
        this.callback = callback;
        index = 0;
        successCount = 0;
        canceled = false;
        callback.onStart(downloadModels);
        downloadNext();
    }

    private void downloadNext() {
        if (index >= downloadModels.size()) {
            finish();
            return;
        }
        currentTask = new DownloadTask();
        currentTask.start(downloadModels.get(index), new DownloadCallback() {
            @Override
            public void onProgress(DownloadModel model, int progress) {
                if (!canceled) {
                    callback.onProgress(downloadModels, (index * 100 + progress) / downloadModels.size());
                }
            }

            @Override
            public void onFinish(int result, DownloadModel model) {
                if (canceled) {
                    return;
                }
                if (result == 1) {
                    successCount++;
                }
                index++;
                downloadNext();
            }
        });
    }

    private void finish() {
        currentTask = null;
        int size = downloadModels.size();
        if (successCount == size) {
            callback.onSuccess(successCount, downloadModels);
            callback.onDownloadSuccess(downloadModels);
        } else {
            callback.onFailure(size - successCount, downloadModels);
        }
        callback.onDownloadFinished(successCount, downloadModels);
    }

    /**
     * Stops the running download; the callback gets onDownloadCanceled once.
     */
    public void cancel() {
        if (canceled || callback == null) {
            return;
        }
        canceled = true;
        if (currentTask != null) {
            currentTask.cancel();
            currentTask = null;
        }
        callback.onDownloadCanceled(successCount, downloadModels);
    }
}
