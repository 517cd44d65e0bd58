/*
 * Resolves a URL's host to a list of addresses over HTTP, away from the calling thread. resolve
 * starts a new thread on every call, and doResolve queries the lookup endpoint with the host. The
 * subclass receives the outcome through onResolved on that background thread, so any UI work there
 * must be posted back to the main thread.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.net.URL;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class KsyunDnsResolver{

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
            // A malformed URL throws MalformedURLException, which is an IOException, so it lands
            // in the catch and ends as onResolved(false, null). A reply with a non-success status
            // ends the same way.
            resolvedHosts = queryKsyunDns(new URL(url).getHost());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(resolvedHosts)) {
            onResolved(false, null);
        } else {
            String [] hosts = resolvedHosts.split(";");
            if (hosts.length > 0) {
                onResolved(true, hosts);
            } else {
                onResolved(false, null);
            }
        }
    }

    private String queryKsyunDns(String host) throws IOException {

        OkHttpClient httpClient = new OkHttpClient();

        Request.Builder builder = new Request.Builder();
        builder.url("http://hdns.ksyun.com/d?dn=" + host);

        Request request = builder.build();

        Response response = httpClient.newCall(request).execute();

        try {
            if(!response.isSuccessful()){
                throw new IOException("Unexpected code " + response);
            }
            // The whole body is read as text before the finally block closes the response.
            return response.body().string();
        } finally {
            response.close();
        }
    }

    public abstract void onResolved(boolean success, String[] hosts);
}
