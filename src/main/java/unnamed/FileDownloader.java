/*
 * Downloads a URL with a plain GET and streams the body into a file. It reports the content
 * length, the running byte total and the outcome to an optional ProgressCallback. The request
 * bypasses doRequest, so no _secdata is added and the onResponse and onFinish hooks are never
 * reached, which is why they are left empty.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import okhttp3.Response;

/**
 * 下载文件请求
 */
public abstract class FileDownloader extends ApiRequest {

    @Override
    public void onResponse(String content) {

    }

    @Override
    protected void onFinish() {

    }

    public void download(Map<String, String> params, File file, ProgressCallback callback) {
        // Runs synchronously on the calling thread. If the GET itself throws, the exception is
        // printed and the callback gets onDone(false).
        try {
            Response response = OkHttpHelper.getInstance().get(getUrl(), params);
            writeToFile(response, file, callback);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (callback != null) {
                callback.onDone(false);
            }
        }
    }

    private void writeToFile(Response response, File file, ProgressCallback callback) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // A null response, a non-2xx status or a missing body ends in onDone(false) before any
            // file is opened.
            if (response == null || !response.isSuccessful() || response.body() == null) {
                if (callback != null) {
                    callback.onDone(false);
                }
            } else {
                byte[] readBytes = new byte[1024];
                int index = 0;
                int perReadByte = 0;
                // Opened before reading, which truncates any existing file even if the transfer
                // fails later.
                fileOutputStream = new FileOutputStream(file);
                if (callback != null) {
                    // OkHttp reports -1 here when the server gives no length.
                    callback.onLength(response.body().contentLength());
                }
                inputStream = response.body().byteStream();
                while ((index = inputStream.read(readBytes)) != -1) {
                    fileOutputStream.write(readBytes, 0, index);
                    fileOutputStream.flush();
                    if (callback != null) {
                        // The running total is reported, not the chunk size: chunks of 1024 and
                        // 500 bytes give 1024 and then 1524.
                        perReadByte += index;
                        callback.onProgress(perReadByte);
                    }
                }
                // Both streams are closed before onDone(true), so the file is complete when the
                // callback runs. The finally block closes them again.
                fileOutputStream.close();
                inputStream.close();
                if (callback != null) {
                    callback.onDone(true);
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            if (callback != null) {
                callback.onDone(false);
            }
        } finally {
            // The finally block runs on every path, so the body is released even after
            // onDone(false).
            if (response != null && response.body() != null) {
                response.body().close();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex1) {
                    ex1.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ex1) {
                    ex1.printStackTrace();
                }
            }
        }
    }

}
