package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * AdLoader 的 okhttp 实现。请求在 okhttp 的线程中执行, 素材回调转到主线程。
 */
class ProcessorImpl extends AdLoader {
    private static OkHttpClient client;
    /** 为 true 时网络失败交给 onRetry (稍后重试), 否则交给 onRequestError */
    private final boolean retryLater;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    ProcessorImpl(boolean retryLater) {
        this.retryLater = retryLater;
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    @Override
    public void load(String url, AdParams params, BaseRequestListener listener) throws AdException {
        String query = params == null ? "" : params.toQueryString();
        String fullUrl = TextUtils.isEmpty(query) ? url : url + (url.contains("?") ? "&" : "?") + query;
        execute(new LoaderRequest(fullUrl, params), new Request.Builder().url(checkUrl(fullUrl)).get().build(), listener);
    }

    @Override
    public void get(String url, BaseRequestListener listener) throws AdException {
        execute(new LoaderRequest(url, null), new Request.Builder().url(checkUrl(url)).get().build(), listener);
    }

    @Override
    public void post(String url, AdParams params, BaseRequestListener listener) throws AdException {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        execute(new LoaderRequest(url, params), new Request.Builder().url(checkUrl(url)).post(body.build()).build(), listener);
    }

    private String checkUrl(String url) throws AdException {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            throw new AdException("invalid url: " + url);
        }
        return url;
    }

    private void execute(final LoaderRequest request, Request httpRequest, final BaseRequestListener listener) {
        listener.onRequestStart(request);
        getClient().newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retryLater) {
                    listener.onRetry(request, e.getMessage());
                } else {
                    listener.onRequestError(request, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response httpResponse) {
                try {
                    Response response = new Response(httpResponse.code(), httpResponse.message(),
                            httpResponse.body() != null ? httpResponse.body().string() : "");
                    if (httpResponse.isSuccessful()) {
                        listener.onResponse(request, response);
                    } else {
                        listener.onResponseFailed(request, response);
                    }
                } catch (Exception e) {
                    listener.onRequestError(request, e.getMessage());
                } finally {
                    httpResponse.close();
                }
            }
        });
    }

    @Override
    public void download(final String url, final String directory, final String key, boolean sync,
                         final MaterialResult result) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                downloadFile(url, directory, key, result);
            }
        };
        if (sync) {
            task.run();
        } else {
            new Thread(task, "AdMaterialDownload").start();
        }
    }

    /**
     * 先写到临时文件 directory/key, 完成后改名为最终文件
     */
    private void downloadFile(final String url, String directory, String key, final MaterialResult result) {
        File partial = new File(directory, key);
        okhttp3.Response httpResponse = null;
        int size = 0;
        try {
            httpResponse = getClient().newCall(new Request.Builder().url(checkUrl(url)).build()).execute();
            if (!httpResponse.isSuccessful() || httpResponse.body() == null) {
                throw new IOException("http " + httpResponse.code());
            }
            InputStream in = httpResponse.body().byteStream();
            OutputStream out = new FileOutputStream(partial);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    size += count;
                }
            } finally {
                out.close();
                in.close();
            }
            final File target = new File(result.materialPaths.getFilePath());
            if (!partial.renameTo(target)) {
                throw new IOException("rename failed: " + target);
            }
            final int total = size;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    result.onSuccess(MaterialResult.MaterialSuccess.create(url, target.getAbsolutePath(), total));
                }
            });
        } catch (final Exception e) {
            partial.delete();
            final int downloaded = size;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    result.onError(MaterialResult.MaterialError.create(url, 105, e.getMessage(), downloaded));
                }
            });
        } finally {
            if (httpResponse != null) {
                httpResponse.close();
            }
        }
    }

    /**
     * 交给回调的请求信息
     */
    private static class LoaderRequest extends AdSdkRequest {
        private final String url;
        private final AdParams params;

        LoaderRequest(String url, AdParams params) {
            this.url = url;
            this.params = params;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public Map<String, String> getParams() {
            return params == null ? new HashMap<String, String>() : params.getParams();
        }

        @Override
        public Map<String, String> getHeaders() {
            return new HashMap<String, String>();
        }
    }
}
