package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the app's server stand-in: the music library (/newmusic/api/*) and the KTV song search
 * (/ktv/api/*). Songs, albums, classes and KTV feedback types come from the seed; each song gets a
 * silent WAV, a solid cover and a KTV archive (a silent AAC track and its lyric) the stand-in writes
 * itself, and is kept in table "music" with their URLs. Counts and orders come from the store: the
 * "video" rows naming a song, the KTV downloads and uses reported ("music_use"), and the collects
 * ("collect", type 1 a song, type 2 a class or album).
 */
final class MusicPaths {
    private MusicPaths() {
    }

    static void register(StandInServer server) {
        Store store = server.store;
        JsonArray classes = store.seedList("music_classes");
        JsonArray albums = store.seedList("albums");
        for (JsonElement c : classes) {
            cover(store, c.getAsJsonObject()).addProperty("icon", c.getAsJsonObject().get("cover").getAsString());
        }
        for (JsonElement element : store.seedList("music")) {
            JsonObject song = element.getAsJsonObject();
            int seconds = (int) (song.get("duration").getAsLong() / 1000);
            song.addProperty("audio", store.putFile(".wav", Store.silentWav(seconds)));
            song.addProperty("ktv", store.putFile(".zip", archive(song, silentAac(seconds))));
            for (JsonElement a : albums) {
                if (a.getAsJsonObject().get("classid").equals(song.get("albumid"))) {
                    song.add("album", a.getAsJsonObject().get("name"));
                }
            }
            store.insert("music", "musicid", cover(store, song));
        }
        for (JsonElement a : albums) {
            cover(store, a.getAsJsonObject());
        }

        server.handle("/newmusic/api/get_music_info", call -> song(call, song(store, call.str("musicid"))));
        server.handle("/newmusic/api/index_music", call -> call.page(songs(call, s -> true, false)));
        server.handle("/newmusic/api/get_rock_video_hot_music", call -> call.page(songs(call, s -> true, false)));
        server.handle("/newmusic/api/get_hot_rank", call -> call.page(songs(call, s -> true, false)));
        server.handle("/newmusic/api/get_new_rank", call -> call.page(songs(call, s -> true, true)));
        server.handle("/newmusic/api/get_collect_rank", call -> {
            List<JsonObject> list = songs(call, s -> true, false);
            list.sort(Comparator.comparingLong(s -> -s.get("dig").getAsLong()));
            list.forEach(s -> s.add("zscore", s.get("dig")));
            return call.page(list);
        });
        server.handle("/newmusic/api/get_hot_class_music", call -> call.page(songs(call, inClass(call), false)));
        server.handle("/newmusic/api/get_new_class_music", call -> call.page(songs(call, inClass(call), true)));
        server.handle("/newmusic/api/get_music_bykey", call -> call.page(songs(call, matches(call.str("keywords")), false)));
        server.handle("/newmusic/api/get_music_tips", call -> call.page(songs(call, matches(call.str("keywords")), false)));
        server.handle("/newmusic/api/get_hot", call -> VideoPaths.page(call, videos(call, 0, false)));
        server.handle("/newmusic/api/get_music_hot_videos", call -> VideoPaths.page(call, videos(call, call.lng("voiceid", -1), false)));
        server.handle("/newmusic/api/get_music_new_videos", call -> VideoPaths.page(call, videos(call, call.lng("voiceid", -1), true)));
        server.handle("/newmusic/api/get_music_shareinfo", call -> {
            JsonObject song = song(store, call.str("musicid"));
            String text = song.get("title").getAsString() + " - " + song.get("actor").getAsString();
            JsonObject share = new JsonObject();
            share.addProperty("share_address", server.url() + "/newmusic/share?musicid=" + song.get("musicid").getAsString());
            share.addProperty("share_desc", text);
            for (String to : new String[]{"weibo", "weixin", "weixinCircle", "qq", "qZone"}) {
                share.addProperty(to, text);
            }
            return share;
        });
        server.handle("/newmusic/share", call -> {
            JsonObject song = song(store, call.str("musicid"));
            return call.raw(("<html><body><h1>" + song.get("title").getAsString() + "</h1><p>" + song.get("actor").getAsString()
                    + "</p><audio controls src=\"" + song.get("audio").getAsString() + "\"></audio></body></html>")
                    .getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
        server.handle("/newmusic/api/get_recommend_class", call -> {
            // Classes without a group are the first level; the others are listed under their group.
            JsonArray one = new JsonArray();
            Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
            for (JsonElement c : classes) {
                JsonObject cls = c.getAsJsonObject();
                if (!cls.has("group")) {
                    one.add(cls);
                    continue;
                }
                groups.computeIfAbsent(cls.get("group").getAsString(), name -> {
                    JsonObject group = new JsonObject();
                    group.addProperty("name", name);
                    group.add("icon", cls.get("icon"));
                    group.add("label_list", new JsonArray());
                    return group;
                }).getAsJsonArray("label_list").add(cls);
            }
            JsonObject data = new JsonObject();
            data.add("one_level_class", one);
            data.add("more_level_class", new JsonArray());
            groups.values().forEach(data.getAsJsonArray("more_level_class")::add);
            return data;
        });
        server.handle("/newmusic/api/get_rock_video_class", call -> classes);
        server.handle("/newmusic/api/get_album_list", call -> albums(call, albums, null));
        server.handle("/newmusic/api/get_album_info", call -> albums(call, albums, call.str("classid")));
        server.handle("/newmusic/api/get_class_info", call -> {
            JsonArray all = classes.deepCopy();
            all.addAll(albums);
            for (JsonElement c : all) {
                JsonObject info = c.getAsJsonObject().deepCopy();
                if (info.get("classid").getAsString().equals(call.str("classid"))) {
                    info.addProperty("opusnum", songs(call, inClass(call), false).stream().mapToInt(s -> s.get("opusnum").getAsInt()).sum());
                    info.addProperty("dig", collects(store, "2", call.str("classid"), 0));
                    info.addProperty("iscollect", collects(store, "2", call.str("classid"), call.memberId()));
                    return info;
                }
            }
            throw new Refusal(404, "歌单不存在");
        });
        server.handle("/newmusic/api/get_recommend_data_set", call -> {
            JsonArray sets = new JsonArray();
            sets.add(section("当前热门", "current_hot", "music", songs(call, s -> true, false).subList(0, Math.min(3, store.rows("music").size()))));
            sets.add(section("每日推荐", "recommended_daily", "music", songs(call, s -> s.has("recommend"), false)));
            sets.add(section("热门分类", "hot_classes", "class", classes));
            sets.add(section("热门专辑", "hot_albums", "class", albums));
            return sets;
        });

        server.handle("/ktv/api/search_music", call -> call.page(ktv(call, matches(call.str("key")))));
        server.handle("/ktv/api/search_tip", call -> call.page(ktv(call, matches(call.str("key")))));
        server.handle("/ktv/api/music_feedback_type", call -> store.seedList("ktv_feedback_types"));
        server.handle("/ktv/api/use_music", call -> report(call, "music_use", "type", "scid"));
        server.handle("/ktv/api/music_feedback", call -> report(call, "ktv_feedback", "type"));
    }

    /** A seeded song as VoiceModel reads it, with its counts for the calling member. */
    private static JsonObject song(Call call, JsonObject row) {
        JsonObject song = row.deepCopy();
        String id = row.get("musicid").getAsString();
        song.addProperty("shorttitle", row.get("title").getAsString());
        song.addProperty("opusnum", videos(call, row.get("musicid").getAsLong(), false).size());
        song.addProperty("record", String.valueOf(song.get("opusnum").getAsInt()));
        song.add("zscore", song.get("opusnum"));
        song.addProperty("uses", call.store.where("music_use", "musicid", id).size());
        song.addProperty("dig", collects(call.store, "1", id, 0));
        song.addProperty("iscollect", collects(call.store, "1", id, call.memberId()));
        song.addProperty("status", 1);
        return song;
    }

    private static JsonObject song(Store store, String id) throws Refusal {
        for (JsonObject row : store.rows("music").values()) {
            if (row.get("musicid").getAsString().equals(id)) {
                return row;
            }
        }
        throw new Refusal(404, "歌曲不存在");
    }

    /** The songs kept, hottest (videos made, downloads and uses) or newest first. */
    private static List<JsonObject> songs(Call call, Predicate<JsonObject> keep, boolean newest) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject row : call.store.rows("music").values()) {
            if (keep.test(row)) {
                list.add(song(call, row));
            }
        }
        list.sort(Comparator.comparingLong(s -> newest ? -s.get("createtime").getAsLong()
                : -s.get("opusnum").getAsLong() - s.get("uses").getAsLong()));
        return list;
    }

    private static Predicate<JsonObject> inClass(Call call) {
        String id = call.str("classid");
        return s -> id.equals(s.get("classid").getAsString()) || id.equals(s.get("albumid").getAsString());
    }

    private static Predicate<JsonObject> matches(String key) {
        String k = key.trim().toLowerCase();
        return s -> !k.isEmpty() && (s.get("title").getAsString().toLowerCase().contains(k)
                || s.get("actor").getAsString().toLowerCase().contains(k));
    }

    /** The shown videos made with a song (any song for 0), hottest (praises and plays) or newest first. */
    private static List<JsonObject> videos(Call call, long musicid, boolean newest) {
        return VideoPaths.sorted(VideoPaths.videos(call, v -> VideoPaths.num(v, "musicid") > 0
                && (musicid == 0 || VideoPaths.num(v, "musicid") == musicid)), newest ? VideoPaths.NEWEST : VideoPaths.HOTTEST);
    }

    /** Collects of a song (type 1) or class (type 2): all of them, or whether this member's is there. */
    private static int collects(Store store, String type, String id, long member) {
        int n = 0;
        for (JsonObject row : store.where("collect", "did", id)) {
            if (row.has("type") && type.equals(row.get("type").getAsString()) && (member == 0 || VideoPaths.num(row, "memberid") == member)) {
                n++;
            }
        }
        return member == 0 ? n : Math.min(n, 1);
    }

    private static JsonObject albums(Call call, JsonArray albums, String parent) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement a : albums) {
            if (parent == null || parent.equals(a.getAsJsonObject().get("parent").getAsString())) {
                JsonObject album = a.getAsJsonObject().deepCopy();
                album.addProperty("iscollect", collects(call.store, "2", album.get("classid").getAsString(), call.memberId()));
                list.add(album);
            }
        }
        JsonObject data = call.page(list);
        data.add("adv_list", new JsonArray());
        return data;
    }

    private static JsonObject section(String name, String alias, String type, Iterable<? extends JsonElement> items) {
        JsonObject conf = new JsonObject();
        conf.addProperty("name", name);
        conf.addProperty("alias", alias);
        conf.addProperty("list_type", type);
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        JsonObject set = new JsonObject();
        set.add("conf", conf);
        set.add("list", list);
        return set;
    }

    /** The songs as the KTV picker's MusicBean reads them; the archive holds the song and its lyric. */
    private static List<JsonObject> ktv(Call call, Predicate<JsonObject> keep) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject s : songs(call, keep, false)) {
            JsonObject bean = new JsonObject();
            bean.add("songId", s.get("musicid"));
            bean.add("name", s.get("title"));
            bean.add("artist", s.get("actor"));
            bean.add("album", s.get("album"));
            bean.add("url", s.get("ktv"));
            bean.add("coverUrl", s.get("cover"));
            bean.add("duration", s.get("duration"));
            list.add(bean);
        }
        return list;
    }

    /** Stores what the KTV picker reports (a download or use, a feedback) for the song it names. */
    private static Object report(Call call, String table, String... fields) {
        JsonObject row = new JsonObject();
        row.addProperty("musicid", call.str("songid"));
        row.addProperty("memberid", call.lng("memberid", call.memberId()));
        for (String field : fields) {
            row.addProperty(field, call.str(field));
        }
        row.addProperty("time", System.currentTimeMillis());
        call.store.insert(table, "id", row);
        return null;
    }

    private static JsonObject cover(Store store, JsonObject item) {
        item.addProperty("cover", store.putFile(".png", Store.solidPng(Integer.parseInt(item.get("color").getAsString().substring(1), 16))));
        return item;
    }

    /**
     * A silent AAC-LC track of the given length, as the KTV download takes it (ADTS, 8 kHz mono):
     * each frame is a channel element with no spectral data.
     */
    private static byte[] silentAac(int seconds) {
        byte[] frame = {(byte) 0xFF, (byte) 0xF1, 0x6C, 0x40, 0x01, 0x7F, (byte) 0xFC, 0x01, 0x18, 0x20, 0x07};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < (8000 * seconds + 1023) / 1024; i++) {
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    /**
     * The KTV archive: the backing track and a lyric of two lines, the title and the singer (the
     * room shows a line with the next one).
     */
    private static byte[] archive(JsonObject song, byte[] aac) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("song.aac"));
            zip.write(aac);
            zip.putNextEntry(new ZipEntry("song.lrc"));
            long half = song.get("duration").getAsLong() / 2000;
            zip.write(String.format("[00:00.00]%s\n[%02d:%02d.00]%s\n", song.get("title").getAsString(), half / 60, half % 60,
                    song.get("actor").getAsString()).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
