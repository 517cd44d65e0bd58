package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.util.ConstantKey;
import unnamed.AesCipher;

/**
 * Part of the app's server stand-in: one request as the app sends it. Form, query and multipart
 * fields are in params, uploaded files in files; _secdata is decrypted with the key the request
 * classes use (main API or live library) to know the member and position.
 */
public class Call {
    /** The key BaseRequest encrypts the main API's _secdata with. */
    private static final String MAIN_SECDATA_KEY = "SECDATA_KEY_PLACEHOLDER";

    public final StandInServer server;
    public final Store store;
    public final String host;
    public final String path;
    public final String method;
    /** The caller's own address, as the server sees it. */
    public final String address;
    public final Map<String, String> params = new HashMap<String, String>();
    public final Map<String, Upload> files = new HashMap<String, Upload>();
    /** The decrypted _secdata fields (_accesstoken, _memberid, _lat, _lon, ...). */
    public final Map<String, String> sec = new HashMap<String, String>();
    /** The envelope's "ext"; handlers may add to it. */
    public final JsonObject ext = new JsonObject();
    /** Replies are gzipped, as both request stacks decode them; a handler may turn it off. */
    public boolean gzip = true;
    /** The envelope's "msg" of a reply that succeeds (a notice the app shows, e.g. "code sent"). */
    public String msg = "";
    byte[] rawBody;
    String rawType;

    /** An uploaded file part. */
    public static class Upload {
        public final String filename;
        public final byte[] data;

        Upload(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    Call(StandInServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.store = server.store;
        this.method = exchange.getRequestMethod();
        this.address = exchange.getRemoteAddress().getAddress().getHostAddress();
        this.path = exchange.getRequestURI().getPath();
        String uriHost = exchange.getRequestURI().getHost();
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        this.host = uriHost != null ? uriHost : hostHeader == null ? "" : hostHeader.replaceAll(":\\d+$", "");
        parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
        String secdata = params.get("_secdata");
        if (secdata != null && !secdata.isEmpty()) {
            String clear = AesCipher.decrypt(MAIN_SECDATA_KEY, secdata);
            // A wrong key's padding still checks out about once in 256: the live library's _secdata then
            // reads as noise, without its member. Both request stacks' _secdata starts with _memberid.
            if (clear == null || !clear.startsWith("_memberid=")) {
                clear = AesCipher.decrypt(ConstantKey.getKey375(), secdata);
            }
            if (clear != null) {
                for (String pair : clear.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        sec.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            }
        }
    }

    /** The signed-in member the access token names, or null. */
    public JsonObject member() {
        String token = sec.get("_accesstoken");
        Long id = token == null || token.isEmpty() ? null : store.tokens.get(token);
        return id == null ? null : store.rows("member").get(id);
    }

    /** The signed-in member; refused with the app's "not signed in" code 4003 when there is none. */
    public JsonObject requireMember() throws Refusal {
        JsonObject member = member();
        if (member == null) {
            throw new Refusal(4003, "请先登录");
        }
        return member;
    }

    public long memberId() {
        JsonObject member = member();
        return member == null ? 0 : member.get("memberid").getAsLong();
    }

    public String str(String name) {
        return str(name, "");
    }

    public String str(String name, String fallback) {
        String value = params.get(name);
        return value == null ? fallback : value;
    }

    public long lng(String name, long fallback) {
        try {
            return Long.parseLong(params.get(name).trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    public int integer(String name, int fallback) {
        return (int) lng(name, fallback);
    }

    public double secDouble(String name) {
        try {
            return Double.parseDouble(sec.get(name));
        } catch (Exception e) {
            return 0;
        }
    }

    /** One page of rows as PagedResponse reads it: list, page, limit, count, total. */
    public JsonObject page(List<? extends JsonElement> all) {
        int page = Math.max(1, integer("page", 1));
        int limit = integer("limit", integer("count", 20));
        if (limit <= 0) {
            limit = 20;
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < all.size() && i < page * limit; i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("page", page);
        data.addProperty("limit", limit);
        data.addProperty("count", list.size());
        data.addProperty("total", all.size());
        return data;
    }

    /** Replies with these bytes as they are, outside the envelope (a served file or page). */
    public Object raw(byte[] body, String contentType) {
        rawBody = body;
        rawType = contentType;
        return null;
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                params.put(key, value);
            }
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = text.substring(start, headersEnd);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            byte[] content = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (filename != null) {
                files.put(name, new Upload(filename, content));
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
