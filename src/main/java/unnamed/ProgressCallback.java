/*
 * Receives a total length, progress counts and a success flag; FileDownloader reports running
 * totals, while uploads report bytes per write.
 */
package unnamed;

/**
 * 进度的回调接口
 */
public interface ProgressCallback {

    void onLength(long length);

    void onDone(boolean success);

    void onProgress(long progress);
}
