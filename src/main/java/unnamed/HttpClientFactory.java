package unnamed;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * HttpRequestTask 共用的 HttpClient，多个请求线程同时使用
 */
public class HttpClientFactory {

    public static HttpClient getHttpClient() {
        return HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager()).build();
    }
}
