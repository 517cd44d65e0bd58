/*
 * Opens HttpsURLConnection objects that use a socket factory from a new TLS SSLContext. The
 * constructor first sets the process-wide default hostname verifier back to the one captured when
 * the class loaded.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class SslConnector {

    /**
     * Captured once at class initialisation, before any instance can change the default.
     */
    private static final HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();


    public SslConnector() {
        setupHostnameVerifier();
    }

    /**
     * setDefaultHostnameVerifier is global, so it affects every HttpsURLConnection in the process,
     * not only this one.
     */
    protected void setupHostnameVerifier() {
        // 使用系统默认的主机名校验
        HttpsURLConnection.setDefaultHostnameVerifier(defaultHostnameVerifier);
    }

    protected HttpURLConnection openSslConnection(URL url) throws IOException {
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        try {
            SSLSocketFactory sslSocketFactory = createSslContext().getSocketFactory();
            connection.setSSLSocketFactory(sslSocketFactory);
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        } catch (KeyManagementException ex) {
            ex.printStackTrace();
        }
        return connection;
    }

    private SSLContext createSslContext() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // 使用系统默认的证书校验
        sslContext.init(null, null, null);
        return sslContext;
    }
}
