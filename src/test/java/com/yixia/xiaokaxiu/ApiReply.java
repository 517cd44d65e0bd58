package com.yixia.xiaokaxiu;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import unnamed.ShareUrls;

/**
 * For job tests that need one answer of the app's API: serves the reply on 127.0.0.1, gzipped as the
 * request layer reads it, and points the API host setting at it. Call after the Application is made.
 */
public final class ApiReply {

    private ApiReply() {
    }

    public static HttpServer serve(String path, String json) throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(zipped);
        gzip.write(json.getBytes(StandardCharsets.UTF_8));
        gzip.close();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, zipped.size());
            OutputStream out = exchange.getResponseBody();
            out.write(zipped.toByteArray());
            out.close();
        });
        // any other path answers empty, as no server would; a refused (non-200) reply would keep its
        // connection from the request layer's pool
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        ShareUrls.devHostUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return server;
    }
}
