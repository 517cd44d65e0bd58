package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Part of the app's server stand-in: the in-memory store of one run. It starts empty but for the
 * seed file (server/seed.json: the catalogue a real server's operators enter) and is filled only by
 * what the app sends. Rows are JSON objects in named tables, keyed by their id; uploaded and
 * placeholder files are kept here and served back by URL.
 */
public class Store {
    public final JsonObject seed;
    /** Access token to member id. */
    public final Map<String, Long> tokens = new HashMap<String, Long>();
    private final Map<String, LinkedHashMap<Long, JsonObject>> tables = new HashMap<String, LinkedHashMap<Long, JsonObject>>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final AtomicLong ids = new AtomicLong(10000);
    private final String fileBase;

    Store(String fileBase) {
        this.fileBase = fileBase;
        InputStream in = Store.class.getResourceAsStream("/server/seed.json");
        JsonObject parsed = new JsonObject();
        if (in != null) {
            parsed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        seed = parsed;
    }

    /** A seed section as an array (empty when the seed has none). */
    public JsonArray seedList(String section) {
        JsonElement value = seed.get(section);
        return value != null && value.isJsonArray() ? value.getAsJsonArray().deepCopy() : new JsonArray();
    }

    /** A table, in insertion order. */
    public synchronized LinkedHashMap<Long, JsonObject> rows(String table) {
        LinkedHashMap<Long, JsonObject> rows = tables.get(table);
        if (rows == null) {
            rows = new LinkedHashMap<Long, JsonObject>();
            tables.put(table, rows);
        }
        return rows;
    }

    /** The rows of a table whose field equals value. */
    public synchronized List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject row : rows(table).values()) {
            JsonElement v = row.get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) {
                found.add(row);
            }
        }
        return found;
    }

    /** Puts a row under idField, giving it a new id when it has none; returns the id. */
    public synchronized long insert(String table, String idField, JsonObject row) {
        long id = row.has(idField) ? row.get(idField).getAsLong() : nextId();
        row.addProperty(idField, id);
        rows(table).put(id, row);
        return id;
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** Keeps a file and returns the URL it is served at. */
    public synchronized String putFile(String suffix, byte[] data) {
        String name = nextId() + suffix;
        files.put(name, data);
        return fileBase + name;
    }

    synchronized byte[] file(String name) {
        return files.get(name);
    }

    /** A silent 8 kHz mono WAV of the given length: the placeholder audio of a seeded song. */
    public static byte[] silentWav(int seconds) {
        int samples = 8000 * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) {
            wav.put((byte) 128);
        }
        return wav.array();
    }

    /** A small PNG of one solid colour (0xRRGGBB): the placeholder of a seeded cover or icon. */
    public static byte[] solidPng(int rgb) {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 32, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
