package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.IoUtil;

/**
 * A stand-in for the app's own servers, which cannot be had here: a small HTTP server on 127.0.0.1
 * that does their work on an in-memory store (Store), written from the app's request classes. The
 * app reaches it through its settings alone: the stored dev host (KEY_DEV_BASE_REQUEST_DOMAIN) for
 * the main API, and the JVM's proxy settings for the live library's fixed hosts, whose
 * absolute-form requests are served here by path. Replies are the envelope the parsers read,
 * gzipped as both request stacks decode them. What it "sends" (SMS codes) goes to its log.
 */
public class StandInServer {
    private static StandInServer current;

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> paths = new HashMap<String, Handler>();
    private final Map<String, Handler> prefixes = new HashMap<String, Handler>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final List<AutoCloseable> parts = new ArrayList<AutoCloseable>();

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
        store = new Store(url() + "/files/");
        http.createContext("/", this::serve);
        handlePrefix("/files/", call -> {
            byte[] data = store.file(call.path.substring("/files/".length()));
            if (data == null) {
                throw new Refusal(404, "no such file");
            }
            return call.raw(data, contentType(call.path));
        });
        AccountPaths.register(this);
        VideoPaths.register(this);
        MusicPaths.register(this);
        LivePaths.register(this);
        WalletPaths.register(this);
        FinancePaths.register(this);
        http.start();
    }

    /** Starts a stand-in with a fresh store (stopping the one before, if any) and returns it. */
    public static synchronized StandInServer start() throws IOException {
        if (current != null) {
            current.stop();
        }
        current = new StandInServer();
        current.log("listening at " + current.url());
        return current;
    }

    /** The running stand-in, or null. */
    public static synchronized StandInServer current() {
        return current;
    }

    public void stop() {
        http.stop(0);
        for (AutoCloseable part : parts) {
            try {
                part.close();
            } catch (Exception e) {
                // already closed
            }
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT, the value for the app's stored host setting. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void handle(String path, Handler handler) {
        paths.put(path, handler);
    }

    public void handlePrefix(String prefix, Handler handler) {
        prefixes.put(prefix, handler);
    }

    /** Something that runs beside the HTTP server (the live chat) and stops with it. */
    public void addPart(AutoCloseable part) {
        parts.add(part);
    }

    /** Writes a line to the stand-in's log (standard output), where a user reads e.g. the SMS codes. */
    public void log(String line) {
        log.add(line);
        System.out.println("[stand-in] " + line);
    }

    public List<String> logLines() {
        synchronized (log) {
            return new ArrayList<String>(log);
        }
    }

    private Handler find(String path) {
        Handler handler = paths.get(path);
        if (handler == null) {
            for (Map.Entry<String, Handler> prefix : prefixes.entrySet()) {
                if (path.startsWith(prefix.getKey())) {
                    return prefix.getValue();
                }
            }
        }
        return handler;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(this, exchange);
            Handler handler = find(call.path);
            JsonObject envelope = new JsonObject();
            try {
                if (handler == null) {
                    // Answered in the envelope with status 200, as the servers answer every API call.
                    log("no handler for " + call.host + call.path);
                    throw new Refusal(404, "no such path");
                }
                Object data = handler.handle(call);
                if (call.rawBody != null) {
                    // A download resumed from a byte ("Range: bytes=N-", as AudioDownloadTask asks) gets the rest.
                    String range = exchange.getRequestHeaders().getFirst("Range");
                    int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : -1;
                    if (from >= 0 && from < call.rawBody.length) {
                        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (call.rawBody.length - 1) + "/" + call.rawBody.length);
                        reply(exchange, 206, call.rawType, java.util.Arrays.copyOfRange(call.rawBody, from, call.rawBody.length));
                        return;
                    }
                    reply(exchange, 200, call.rawType, call.rawBody);
                    return;
                }
                envelope.addProperty("result", 1);
                envelope.addProperty("msg", call.msg);
                if (data != null) {
                    envelope.add("data", new Gson().toJsonTree(data));
                }
            } catch (Refusal refusal) {
                if (call.rawType != null || call.path.startsWith("/files/")) {
                    reply(exchange, 404, "text/plain", refusal.getMessage().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                envelope.addProperty("result", refusal.code);
                envelope.addProperty("msg", refusal.getMessage());
            }
            envelope.add("ext", call.ext);
            byte[] body = envelope.toString().getBytes(StandardCharsets.UTF_8);
            reply(exchange, 200, "application/json", call.gzip ? IoUtil.encode(body) : body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] body = ("{\"result\":500,\"msg\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
            reply(exchange, 200, "application/json", IoUtil.encode(body));
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        } else if (path.endsWith(".jpg")) {
            return "image/jpeg";
        } else if (path.endsWith(".wav")) {
            return "audio/wav";
        } else if (path.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (path.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }
}
