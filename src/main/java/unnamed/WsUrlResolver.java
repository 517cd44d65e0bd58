/*
 * Asks an edge lookup service for the addresses that serve a URL, away from the calling thread.
 * resolve starts a new thread on every call, and doResolve runs the query and splits the reply
 * into lines. The result goes to onResolved on that background thread, so callers must move any UI
 * work to the main thread.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class WsUrlResolver {

    public void resolve(final String url) {
        new Thread() {
            @Override
            public void run() {
                doResolve(url);
            }
        }.start();
    }

    private void doResolve(String url) {
        String resolvedHosts = null;
        try {
            // The whole URL string is passed through unchanged and sent as the WS_URL header.
            resolvedHosts = queryChinanetcenter(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(resolvedHosts)) {
            onResolved(false, null);
        } else {
            // For example, "a\nb\n" gives two entries because trailing empty strings are dropped,
            // while "\n" alone gives none and is reported as a failure. With "\r\n" line endings,
            // each entry keeps a trailing "\r".
            String [] hosts = resolvedHosts.split("\n");
            if (hosts.length > 0) {
                onResolved(true, hosts);
            } else {
                onResolved(false, null);
            }
        }
    }

    private String queryChinanetcenter(String host) throws IOException {

        OkHttpClient httpClient = new OkHttpClient();

        Request.Builder builder = new Request.Builder();
        builder.url("http://sdkoptedge.chinanetcenter.com");
        // The target goes in headers rather than the query string. The two other header values are
        // the same on every call.
        builder.header("WS_URL_TYPE", "1");
        builder.header("WS_RETIP_NUM", "3");
        builder.header("WS_URL", host);

        Request request = builder.build();

        Response response = httpClient.newCall(request).execute();

        try {
            if(!response.isSuccessful()){
                throw new IOException("Unexpected code " + response);
            }
            return response.body().string();
        } finally {
            // The response is closed in the finally block even when the status check throws.
            response.close();
        }
    }

    public abstract void onResolved(boolean success, String[] hosts);
}
