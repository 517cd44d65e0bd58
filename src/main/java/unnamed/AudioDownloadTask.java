package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import com.yixia.xiaokaxiu.model.ViewEntity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a song into "xiaokaxiu/" under its file name, resuming a partial file, and reports to
 * the listener with the given entity.
 */
public class AudioDownloadTask extends AsyncTask<Void, Void, String> {
    private Activity activity;
    private String url;
    private String fileName;
    private AudioDownloadListener listener;
    private ViewEntity entity;

    public AudioDownloadTask(Activity activity, String url, String fileName, AudioDownloadListener listener, ViewEntity entity) {
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
        this.listener = listener;
        this.entity = entity;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart(entity);
    }

    @Override
    protected String doInBackground(Void... params) {
        // A song already on the device counts as downloaded.
        if (StorageUtil.isLargeFile("xiaokaxiu/" + fileName)) {
            return "1";
        }
        return downloadFile();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onDownloadCancelled(entity);
    }

    @Override
    protected void onPostExecute(String result) {
        if ("1".equals(result)) {
            listener.onAudioDownloaded(StorageUtil.getBaseDir() + "xiaokaxiu/" + fileName, entity);
        } else {
            listener.onError(entity);
        }
    }

    /**
     * Data goes into name + "copy" and is moved to the real name only once complete, so a partial
     * file is resumed on the next run.
     */
    private String downloadFile() {
        String result = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            StorageUtil.createDir("xiaokaxiu/");
            File file = StorageUtil.createFile("xiaokaxiu/" + fileName + "copy");
            long done = file.length();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestProperty("range", "bytes=" + done + "-");
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                long total = conn.getContentLength() + done;
                // A chunked reply or one over 2 GB has no usable length, so the total after "/" in
                // Content-Range counts.
                String contentRange = conn.getHeaderField("Content-Range");
                if (contentRange != null && contentRange.matches("bytes \\d+-\\d+/\\d+")) {
                    total = Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1));
                }
                is = conn.getInputStream();
                os = new BufferedOutputStream(new FileOutputStream(file, true));
                byte[] buffer = new byte[1024];
                int length;
                while (!isCancelled() && (length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                    done += length;
                    entity.setProgress(total > 0 ? (int) (100 * done / total) : 0);
                    listener.onProgress(entity);
                }
                os.close();
                is.close();
                if (done == total) {
                    StorageUtil.uploadAndDelete(file, fileName);
                    result = "1";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    public interface AudioDownloadListener {
        void onStart(ViewEntity item);

        void onProgress(ViewEntity item);

        void onError(ViewEntity item);

        void onAudioDownloaded(String path, ViewEntity item);

        void onDownloadPaused(ViewEntity item);

        void onDownloadResumed(ViewEntity item);

        void onDownloadCancelled(ViewEntity item);
    }
}
