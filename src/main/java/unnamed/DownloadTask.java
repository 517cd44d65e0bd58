package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.yixia.xiaokaxiu.model.download.DownloadModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file into getDownloadDir(), under its URL's part after the last "/", as the songs
 * of "xiaokaxiu/" are named (VoiceModel, VoiceFileUtil). start fills
 * the model's directory and file path before the download runs; a cancelled download reports
 * nothing.
 */
public class DownloadTask extends AsyncTask<Void, Integer, Integer> {
    private DownloadModel model;
    private DownloadCallback callback;

    /**
     * 保存目录，子类可指定
     */
    protected String getDownloadDir() {
        return StorageUtil.getBaseDir() + "xiaokaxiu/";
    }

    public void start(DownloadModel model, DownloadCallback callback) {
        this.model = model;
        this.callback = callback;
        String url = model.getDownloadUrl();
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(fileName)) {
            fileName = String.valueOf(url.hashCode());
        }
        model.setDownloadFileDir(getDownloadDir());
        model.setDownloadFilePath(new File(getDownloadDir(), fileName).getPath());
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    public void cancel() {
        cancel(true);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart(model);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        HttpURLConnection connection = null;
        File file = new File(model.getDownloadFilePath());
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(model.getDownloadUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return 0;
            }
            long total = connection.getContentLength();
            long done = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while (!isCancelled() && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    if (total > 0) {
                        publishProgress((int) (done * 100 / total));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (isCancelled()) {
                file.delete();
                return 0;
            }
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return 0;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callback.onProgress(model, values[0]);
    }

    @Override
    protected void onPostExecute(Integer result) {
        callback.onFinish(result, model);
    }
}
