/*
 * Resolves a base RTMP URL into a list of candidate stream URLs and walks through them in order,
 * falling back to the base URL. fetchUrls picks a resolver by URL pattern, and a result replaces
 * the list only on success. onUrlsFetched calls the callback either way, so callers should read
 * currentUrl after onDone.
 */
package unnamed;

import android.support.annotation.Nullable;

/**
 * fetch the proper url
 */

public class StreamUrlSelector {

    private String[] urls;
    private int urlIndex = 0;
    private String baseUrl;

    public StreamUrlSelector(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * True while urlIndex still points inside a non-empty list; currentUrl uses it to choose
     * between a list entry and baseUrl.
     */
    public boolean hasNextUrl() {
        return urls != null && urls.length > 0 && urlIndex < urls.length;
    }

    public void fetchUrls() {
        if (baseUrl.contains("rtmp://r0") || baseUrl.contains("rtmp://rm0")) {
            new WsUrlResolver() {
                @Override
                public void onResolved(boolean success, String[] urls) {
                    onUrlsFetched(success, urls);
                }
            }.resolve(baseUrl);
        } else if (baseUrl.contains("//ks01")) {
            new KsyunDnsResolver() {
                @Override
                public void onResolved(boolean success, String[] urlList) {
                    onUrlsFetched(success, urlList);
                }
            }.resolve(baseUrl);
        } else {
            onUrlsFetched(false, null);
        }
    }

    private void onUrlsFetched(boolean success, String[] urlList) {
        if (success) {
            urls = urlList;
            urlIndex = 0;
        }
        if (callback != null) {
            callback.onDone();
        }
    }

    /**
     * Advances before reading, so with two urls, successive calls return the second url and then
     * baseUrl.
     */
    public String nextUrl() {
        urlIndex++;
        return currentUrl();
    }

    public String currentUrl() {
        if (hasNextUrl()) {
            return urls[urlIndex];
        } else {
            return baseUrl;
        }
    }

    /**
     * May be null; set it before fetchUrls, because an unmatched URL completes at once inside that
     * call.
     */
    @Nullable
    private  Callback callback;

    public void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onDone();
    }
}
