/*
 * Fetches one item's video into the xiaokaxiu folder, and makes no request when a large enough
 * file with the final name already exists. Bytes go to a temporary name ending in "copy", whose
 * length sets the resume point. Only a complete download is passed to StorageUtil.uploadAndDelete
 * under the final name. Progress is set on the item and sent to the listener per chunk; "1" leads
 * to onComplete, anything else to onError, and a cancel to onCancel instead.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one item's video into "xiaokaxiu/" with resume support, reporting progress through
 * setProgress.
 */
public class LocalVideoDownloadTask extends AsyncTask<Void, Void, String> {

    private LocalVideoDownloadAdapter.DownloadItem item;
    private DownloadTaskListener listener;
    private String result;

    public LocalVideoDownloadTask(LocalVideoDownloadAdapter.DownloadItem item, DownloadTaskListener listener) {
        this.item = item;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart(item);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // After a cancel, AsyncTask calls this instead of onPostExecute, so onCancel is the only
        // final callback.
        listener.onCancel(item);
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = null;
        // A null item or an empty link yields null, which onPostExecute reports as onError.
        if (item != null) {
            StorageUtil storageUtil = new StorageUtil();
            if (!TextUtils.isEmpty(item.getVideolinkurl())) {// 视频链接
                if (StorageUtil.isLargeFile("xiaokaxiu/" + item.getFiltername())) {
                    result = "1";
                } else {
                    //开始下载文件
                    result = downloadFile(item.getVideolinkurl(), item.getFiltername(), 0, 100);
                }
            }
            this.result = result;
            return result;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null && result.equals("1")) {
            listener.onComplete(item);
        } else {
            listener.onError(item);
        }
    }

    private String downloadFile(String urlStr, String offsetFileName, int offset, int range) {
        String result = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            StorageUtil.createDir("xiaokaxiu/");
            File file = StorageUtil.createFile("xiaokaxiu/" + offsetFileName + "copy");
            long alreadydownlength = file.length();
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("range", "bytes=" + alreadydownlength + "-");
            conn.connect();
            // Only a 206 partial reply is read; the Range start is the temp file's length.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                int filelength = conn.getContentLength();
                long sumfilelength = filelength + alreadydownlength;
                // A chunked reply or one over 2 GB has no usable length, so the total after "/" in
                // Content-Range counts.
                String contentRange = conn.getHeaderField("Content-Range");
                if (contentRange != null && contentRange.matches("bytes \\d+-\\d+/\\d+")) {
                    // For "bytes 500-1499/1500" the total becomes 1500, replacing content length
                    // plus bytes held.
                    sumfilelength = Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1));
                }
                System.out.println("服务器返回的长度:" + filelength);
                System.out.println("这次从哪开开始写:" + alreadydownlength);
                is = conn.getInputStream();
                os = new BufferedOutputStream(new FileOutputStream(file, true));
                byte[] buffer = new byte[1024];
                int length = 0;

                // With offset 0 and range 100, 250 of 1000 bytes gives 25; a negative value is
                // reported as 0.
                item.setProgress((int) (offset + range * alreadydownlength / sumfilelength) >= 0 ? (int) (offset + range * alreadydownlength / sumfilelength) : 0);

                listener.onProgress(item);
                // Cancel is checked before each 1024-byte read, so it stops within one chunk and
                // leaves the temp file short of the total for a later resume.
                while (!isCancelled() && (length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                    alreadydownlength += length;
                    item.setProgress((int) (offset + range * alreadydownlength / sumfilelength) >= 0 ? (int) (offset + range * alreadydownlength / sumfilelength) : 0);
                    listener.onProgress(item);
                }
                os.close();

                // Success needs the byte count to equal the total exactly; otherwise result stays
                // null.
                if (alreadydownlength == sumfilelength) {
                    item.setProgress((int) (offset + range * alreadydownlength / sumfilelength) >= 0 ? (int) (alreadydownlength * range / sumfilelength + offset) : 0);
                    StorageUtil.uploadAndDelete(file, offsetFileName);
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
            return result;
        }
    }


    /**
     * Callbacks take Object; this task passes its DownloadItem to each.
     */
    public interface DownloadTaskListener {

        void onError(Object item);

        void onProgress(Object item);

        void onComplete(Object item);

        void onStart(Object item);

        void onCancel(Object item);
    }
}
