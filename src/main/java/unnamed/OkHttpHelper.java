/*
 * Holds one lazily built OkHttpClient with 5-second connect, read and write timeouts, used for
 * form and multipart posts. There is also a static POST over HttpURLConnection that carries
 * cookies, and a GET that builds its own client. Every call runs synchronously and blocks the
 * caller until the response arrives.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * httpclient请求（单例模式）
 */
public class OkHttpHelper {

    private static OkHttpHelper instance;
    private OkHttpClient client;

    private OkHttpHelper() {
    }

    public static OkHttpHelper getInstance() {
        // The lock is on HttpConnector.class; it is still one lock shared by every caller of
        // getInstance.
        synchronized (HttpConnector.class) {
            if (instance == null) {
                instance = new OkHttpHelper();
                try {
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                    instance.client = clientBuilder.
                            connectTimeout(5000, TimeUnit.MILLISECONDS).
                            readTimeout(5000, TimeUnit.MILLISECONDS).
                            writeTimeout(5000, TimeUnit.MILLISECONDS).
                            build();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return instance;
    }

    /**
     * Each entry with a non-empty value goes into the form body under its parameter name;
     * entries with empty values are dropped.
     */
    public Response postForm(String url, Map<String, String> params) throws IOException {
        // params must be non-null because it is iterated directly; fetch always passes a non-null
        // map.
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            if (!TextUtils.isEmpty(value)) {
                formBuilder.add(entry.getKey(), value);
            }
        }
        FormBody formBody = formBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        Request request = requestBuilder.url(url).post(formBody).build();
        return client.newCall(request).execute();
    }

    /**
     * File values are paths, and a path that does not exist is skipped without notice. callback
     * must be non-null whenever files is non-null. Progress values here are bytes per write, not
     * totals.
     */
    public Response postMultipart(String url, Map<String, String> params, Map<String, String> files, final ProgressCallback callback) throws IOException {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        if (files != null) {
            long fileLength = 0;
            for (Map.Entry<String, String> entry : files.entrySet()) {
                File file = new File(entry.getValue());
                if (file.exists()) {
                    fileLength += file.length();
                    // The part is sent as application/octet-stream, and the wrapper reports each
                    // written chunk to the callback.
                    multipartBuilder.addFormDataPart(entry.getKey(), file.getName(), new ProgressRequestBody(RequestBody.create(MediaType.parse("application/octet-stream"), file), new ProgressRequestBody.ProgressListener() {
                        @Override
                        public void onProgress(long readBytes) {
                            callback.onProgress(readBytes);
                        }
                    }));
                }
            }
            // The combined size of the existing files is reported before the request runs. For
            // files of 1000 and 500 bytes, this is 1500.
            callback.onLength(fileLength);
        }
        MultipartBody multipartBody = multipartBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        Request request = requestBuilder.url(url).post(multipartBody).build();
        return client.newCall(request).execute();
    }

    /**
     * Posts body form-encoded and returns the response text. The cookies cookieManager holds for
     * the host go with the request; with saveCookie the ones the server sets are kept in it.
     */
    public static String request(String url, String body, CookieManager cookieManager, boolean saveCookie) throws Exception {
        URL target = new URL(url);
        URI uri = target.toURI();
        // An https prefix goes through SslConnector, and any other URL goes through HttpConnector.
        HttpURLConnection connection = url.startsWith("https")
                ? new SslConnector().openSslConnection(target) : new HttpConnector().openConnection(target);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Each stored cookie becomes a separate Cookie header line, and cookieManager must be
            // non-null.
            for (HttpCookie cookie : cookieManager.getCookieStore().get(uri)) {
                connection.addRequestProperty("Cookie", cookie.toString());
            }
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (saveCookie) {
                // Reading the header fields completes the exchange. CookieManager.put then stores
                // any Set-Cookie values according to its policy.
                cookieManager.put(uri, connection.getHeaderFields());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int count;
            // read returns 0 only for an empty buffer, so with a 1024-byte buffer this stops at
            // end of stream.
            while ((count = in.read(bytes)) > 0) {
                buffer.write(bytes, 0, count);
            }
            in.close();
            return buffer.toString("UTF-8");
        } finally {
            // Runs on every path. A status of 400 or more makes getInputStream throw, and
            // disconnect still happens.
            connection.disconnect();
        }
    }

    /**
     * 同步get请求方法
     */
    public Response get(String url, Map<String, String> params) throws IOException {
        // Pairs are appended without URL encoding, each followed by "&", so {a:"1"} gives "?a=1&".
        if (params != null && params.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("?");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            url += stringBuilder.toString();
        }

        // A new OkHttpClient with its own default settings, not the shared client built in
        // getInstance.
        OkHttpClient httpClient = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        return httpClient.newCall(requestBuilder.build()).execute();
    }
}
