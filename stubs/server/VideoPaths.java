package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import unnamed.IoUtil;

/**
 * Part of the app's server stand-in: the videos family (see StandInServer). A video exists once the
 * app has uploaded its file (/upload/api/create, part, finish; served back at /stream/SCID.mp4, .jpg
 * and .json) and called create_video; the feeds, works, praises, compare lists and share pages are
 * computed from the rows; a video's cmember_cover, cmember_linkurl and cmember_topic name the clip to
 * join: the one it answers (fromvideoid), or its own for a starter (videotype 1). Comments and
 * messages are in VideoSocial, topics and events in VideoTopics, widgets, ads and the shop in
 * VideoWidgets.
 *
 * Row "video" (key videoid): what VideoModel reads (scid, title, desc, topic, cover, linkurl,
 * voiceid, videotype, fromvideoid, width, height, is_top) plus memberid (author), time (ms), musicid
 * (the seeded song it names, else 0), topicids, eventid, lat/lon, praises, plays, status (1 shown,
 * 0 deleted), hide (1: only its author sees it), toptime. Rows "praise" {memberid, videoid, type (0
 * like, 1 boring), ischeck, time} and "upload" {scid, memberid, size, parts, video, cover}.
 */
final class VideoPaths {
    /** Row fields the app is not shown. */
    private static final String[] INTERNAL = {"eventid", "lat", "lon", "time", "status", "hide", "toptime", "topicids", "praises", "plays", "ext_cover"};
    static final Comparator<JsonObject> NEWEST = Comparator.comparingLong((JsonObject v) -> num(v, "time")).reversed();
    static final Comparator<JsonObject> HOTTEST = Comparator.comparingLong((JsonObject v) -> num(v, "praises"))
            .thenComparingLong(v -> num(v, "plays")).reversed().thenComparing(NEWEST);

    private VideoPaths() {
    }

    static void register(StandInServer s) {
        for (String step : new String[]{"create", "part", "finish", "check"}) {
            on(s, "/upload/api/" + step, VideoPaths::upload);
        }
        s.handlePrefix("/stream/", VideoPaths::stream);
        s.handlePrefix("/video/", VideoPaths::sharePage);
        s.handlePrefix("/image/", VideoPaths::sharePage);
        on(s, "/video/api/upload_file", c -> o("url", c.store.putFile(".jpg", file(c, "file_data"))));
        on(s, "/video/api/create_video", VideoPaths::create);
        on(s, "/video/api/get_video", VideoPaths::detail);
        on(s, "/video/api/get_new_videos", c -> {
            JsonObject data = page(c, sorted(videos(c, v -> true), NEWEST));
            data.addProperty("newid", videos(c, v -> true).stream().mapToLong(v -> num(v, "videoid")).max().orElse(0));
            return data;
        });
        on(s, "/video/api/get_hot_videos", c -> page(c, sorted(videos(c, v -> true), HOTTEST)));
        on(s, "/video/api/get_foucus_member_video", c -> {
            Set<Long> follows = follows(c.store, num(c.requireMember(), "memberid"));
            return page(c, sorted(videos(c, v -> follows.contains(num(v, "memberid"))), NEWEST));
        });
        on(s, "/video/api/get_city_videos", VideoPaths::city);
        on(s, "/video/api/get_member_videos", c -> {
            long author = c.lng("memberid", c.memberId());
            List<JsonObject> works = rows(c.store, "video", v -> num(v, "status") == 1 && num(v, "memberid") == author
                    && (num(v, "hide") == 0 || author == c.memberId()));
            return page(c, sorted(works, Comparator.comparingLong((JsonObject v) -> num(v, "toptime")).reversed().thenComparing(NEWEST)));
        });
        on(s, "/video/api/get_member_praise_videos", c -> {
            List<JsonObject> liked = new ArrayList<JsonObject>();
            for (JsonObject p : sorted(rows(c.store, "praise", p -> num(p, "memberid") == c.lng("memberid", c.memberId()) && num(p, "type") == 0), NEWEST)) {
                liked.addAll(videos(c, v -> num(v, "videoid") == num(p, "videoid")));
            }
            return page(c, liked);
        });
        on(s, "/video/api/get_famous_videos", c -> page(c, sorted(videos(c, v -> fans(c.store, num(v, "memberid")) > 0),
                Comparator.comparingLong((JsonObject v) -> fans(c.store, num(v, "memberid"))).reversed().thenComparing(NEWEST))));
        on(s, "/video/api/get_check_videos", c -> {
            long me = c.memberId();
            Set<Long> voted = new HashSet<Long>();
            rows(c.store, "praise", p -> num(p, "memberid") == me && num(p, "ischeck") == 1).forEach(p -> voted.add(num(p, "videoid")));
            return page(c, sorted(videos(c, v -> num(v, "memberid") != me && !voted.contains(num(v, "videoid")) && num(v, "praises") < 10), NEWEST));
        });
        on(s, "/video/api/get_wonderful_videos", c -> page(c, sorted(videos(c, v -> num(v, "praises") > 0), NEWEST), v -> {
            JsonObject bean = video(c, v);
            bean.add("videoType", bean.get("videotype"));
            bean.add("topic_list", VideoTopics.topicList(c.store, v));
            return bean;
        }));
        on(s, "/video/api/get_star_page_config", VideoPaths::stars);
        on(s, "/video/api/praise_video", c -> praise(c, true));
        on(s, "/video/api/cancel_praise", c -> praise(c, false));
        on(s, "/video/api/delete_video", c -> change(c, "status", 0));
        on(s, "/video/api/del_hide_video", c -> change(c, "hide", 0));
        on(s, "/video/api/add_video_top", c -> change(c, "is_top", 1, "toptime", System.currentTimeMillis()));
        on(s, "/video/api/del_video_top", c -> change(c, "is_top", 0, "toptime", 0));
        on(s, "/video/api/new_update_video_desc", c -> {
            JsonObject v = own(c);
            v.addProperty("desc", c.str("desc"));
            v.addProperty("topic", c.str("topic"));
            VideoTopics.link(c, v);
            return o("list", VideoTopics.topicList(c.store, v));
        });
        on(s, "/video/api/get_shareinfo", c -> {
            JsonObject v = c.store.rows("video").get(c.lng("videoid", 0));
            JsonObject song = music(c.store, c.lng("musicid", 0));
            return o("share_video", v != null ? share(c, text(v, "desc"), pageUrl(c, v), false)
                    : share(c, song != null ? text(song, "title") : "", c.server.url(), false));
        });
        on(s, "/compare/api/get_new_compare", c -> page(c, sorted(compared(c), NEWEST), v -> together(c, v)));
        on(s, "/compare/api/get_hot_compare", c -> page(c, sorted(compared(c), Comparator.comparingLong((JsonObject v) -> partakers(c, v).size())
                .reversed().thenComparing(HOTTEST)), v -> together(c, v)));
        on(s, "/compare/api/video_compare_list", c -> page(c, sorted(videos(c, v -> num(v, "fromvideoid") == c.lng("videoid", -1)), NEWEST)));
        on(s, "/compare/api/hot_video_compare_list", c -> page(c, sorted(videos(c, v -> num(v, "fromvideoid") == c.lng("videoid", -1)), HOTTEST)));
        on(s, "/praise/api/add_praise", c -> {
            c.store.insert("live_praise", "id", o("memberid", c.memberId(), "scid", c.str("scid"), "type", c.integer("type", 0),
                    "praises", c.integer("praises", 1), "time", System.currentTimeMillis()));
            return null;
        });
        for (String kind : new String[]{"play", "flow"}) {
            on(s, "/stats/api/" + kind, c -> {
                c.store.insert("stats", "id", o("kind", kind, "memberid", c.memberId(), "log", c.str("log"), "time", System.currentTimeMillis()));
                return null;
            });
        }
        VideoSocial.register(s);
        VideoTopics.register(s);
        VideoWidgets.register(s);
    }

    /** Registers a handler whose reply also carries the member's unread counts in ext when the app asks (_readmessage). */
    static void on(StandInServer s, String path, Handler handler) {
        s.handle(path, c -> {
            Object data = handler.handle(c);
            if (c.params.containsKey("_readmessage") && c.member() != null) {
                c.ext.add("message", VideoSocial.stat(c.store, c.memberId()));
            }
            return data;
        });
    }

    /** The upload steps; their replies are plain JSON (UploadResult): error_code 0 and the scid. */
    private static Object upload(Call c) throws Refusal {
        String step = c.path.substring(c.path.lastIndexOf('/') + 1);
        JsonObject up = first(rows(c.store, "upload", u -> text(u, "scid").equals(c.str("scid"))));
        int error = 0;
        if (step.equals("create")) {
            Long owner = c.store.tokens.get(c.str("token"));
            if (owner == null) {
                error = 4003;
            } else {
                up = o("scid", "v" + c.store.nextId(), "memberid", owner, "size", c.lng("size", 0), "parts", new JsonObject());
                c.store.insert("upload", "id", up);
            }
        } else if (up == null) {
            error = 404;
        } else if (step.equals("part")) {
            up.getAsJsonObject("parts").addProperty(c.str("part"), name(c.store.putFile(".part", file(c, "file"))));
        } else if (step.equals("finish")) {
            ByteArrayOutputStream video = new ByteArrayOutputStream();
            for (int i = 0; i < c.integer("parts", 0); i++) {
                JsonElement part = up.getAsJsonObject("parts").get(String.valueOf(i));
                byte[] bytes = part == null ? new byte[0] : c.store.file(part.getAsString());
                video.write(bytes, 0, bytes.length);
            }
            if (video.size() != num(up, "size")) {
                error = 400;
            } else {
                up.addProperty("video", name(c.store.putFile(".mp4", video.toByteArray())));
                if (c.files.containsKey("cover")) {
                    up.addProperty("cover", name(c.store.putFile(".jpg", file(c, "cover"))));
                }
            }
        } else if (!up.has("video")) {
            error = 1;
        }
        return c.raw(o("error_code", error, "scid", up == null ? "" : text(up, "scid")).toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** /stream/SCID.mp4, .jpg (the cover sent at finish, else a plain grey square) and .json (the signed play links). */
    private static Object stream(Call c) throws Refusal {
        String file = c.path.substring("/stream/".length());
        String scid = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
        JsonObject up = first(rows(c.store, "upload", u -> text(u, "scid").equals(scid) && u.has("video")));
        if (up == null) {
            c.raw(new byte[0], "text/plain");
            throw new Refusal(404, "no such video");
        } else if (file.endsWith(".mp4")) {
            return c.raw(c.store.file(text(up, "video")), "video/mp4");
        } else if (file.endsWith(".jpg")) {
            return up.has("cover") ? c.raw(c.store.file(text(up, "cover")), "image/jpeg") : c.raw(Store.solidPng(0x808080), "image/png");
        }
        JsonObject link = o("scheme", "http://", "host", "127.0.0.1:" + c.server.port(), "path", "/stream/" + scid + ".mp4", "name", "标清", "sign", "");
        JsonArray links = new JsonArray();
        links.add(link);
        return c.raw(IoUtil.encode(o("status", 1, "result", links).toString().getBytes(StandardCharsets.UTF_8)), "application/json");
    }

    /** The share pages (ShareUrls: http://m.share.example/video/SCID.html and /image/SCID.html). */
    private static Object sharePage(Call c) throws Refusal {
        String scid = c.path.replaceFirst("^/(video|image)/([^/]+)\\.html$", "$2");
        JsonObject v = scid.equals(c.path) ? null : first(rows(c.store, "video", r -> text(r, "scid").equals(scid) && num(r, "status") == 1 && num(r, "hide") == 0));
        if (v == null) {
            c.server.log("no handler for " + c.host + c.path);
            c.raw(new byte[0], "text/plain");
            throw new Refusal(404, "no such page");
        }
        String title = html(text(member(c.store, num(v, "memberid")), "nickname")) + "：" + html(text(v, "desc"));
        String media = c.path.startsWith("/image/") ? "<img src=\"" + html(text(v, "cover")) + "\">"
                : "<video controls src=\"" + html(text(v, "linkurl")) + "\" poster=\"" + html(text(v, "cover")) + "\"></video>";
        return c.raw(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><p>" + title + "</p>"
                + media + "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static Object create(Call c) throws Refusal {
        long me = num(c.requireMember(), "memberid");
        int type = c.integer("type", 0);
        String scid = c.str("scid");
        String cover = c.str("ext_cover").isEmpty() ? c.str("cover") : c.str("ext_cover");
        if (type == 8 && scid.isEmpty() && cover.startsWith(c.server.url() + "/files/")) {
            scid = "p" + c.store.nextId();
        } else {
            String sent = scid;
            if (first(rows(c.store, "upload", u -> text(u, "scid").equals(sent) && num(u, "memberid") == me && u.has("video"))) == null) {
                throw new Refusal(404, "视频文件未上传完成");
            }
            JsonObject made = first(rows(c.store, "video", v -> text(v, "scid").equals(sent)));
            if (made != null) {
                return video(c, made);
            }
            cover = c.str("ext_cover").isEmpty() ? c.server.url() + "/stream/" + scid + ".jpg" : cover;
        }
        long voiceid = c.lng("voiceid", 0);
        JsonObject v = o("memberid", me, "scid", scid, "title", c.str("title"), "desc", c.str("desc"), "topic", c.str("topic"),
                "cover", cover, "linkurl", type == 8 ? cover : c.server.url() + "/stream/" + scid + ".mp4", "voiceid", voiceid,
                "musicid", music(c.store, voiceid) != null ? voiceid : 0, "videotype", type, "fromvideoid", c.lng("fromvideoid", 0),
                "width", c.integer("width", 0), "height", c.integer("height", 0), "time", System.currentTimeMillis(),
                "praises", 0, "plays", 0, "status", 1, "hide", c.integer("hide", 0), "is_top", 0, "toptime", 0,
                "lat", c.secDouble("_lat"), "lon", c.secDouble("_lon"));
        VideoTopics.link(c, v);
        long id = c.store.insert("video", "videoid", v);
        VideoSocial.mentions(c, c.str("desc"), id, 0);
        JsonObject origin = c.store.rows("video").get(num(v, "fromvideoid"));
        if (origin != null) {
            VideoSocial.message(c.store, num(origin, "memberid"), "compare", me, id, 0, c.str("desc"));
        }
        return video(c, v);
    }

    /** The player's detail: the video (counted as played), members who used its song, its topics. */
    private static Object detail(Call c) throws Refusal {
        JsonObject v = c.store.rows("video").get(c.lng("videoid", 0));
        if (v == null || num(v, "status") != 1 || (num(v, "hide") == 1 && num(v, "memberid") != c.memberId())) {
            throw new Refusal(404, "视频不存在或已删除");
        }
        v.addProperty("plays", num(v, "plays") + 1);
        JsonObject data = video(c, v);
        JsonArray members = new JsonArray();
        Set<Long> seen = new HashSet<Long>();
        for (JsonObject other : sorted(videos(c, o -> num(v, "musicid") > 0 && num(o, "musicid") == num(v, "musicid")), NEWEST)) {
            if (seen.add(num(other, "memberid"))) {
                members.add(member(c.store, num(other, "memberid")));
            }
        }
        data.add("memberlist", members);
        data.add("topic_list", VideoTopics.topicList(c.store, v));
        return data;
    }

    /** The city feed: videos posted within 50 km of the position sent, nearest first, with their distance in metres. */
    private static Object city(Call c) {
        double lat = c.secDouble("_lat"), lon = c.secDouble("_lon");
        List<JsonObject> near = new ArrayList<JsonObject>();
        for (JsonObject v : videos(c, v -> num(v, "lat") != 0 || num(v, "lon") != 0)) {
            double a = Math.toRadians(lat), b = Math.toRadians(v.get("lat").getAsDouble());
            double h = Math.pow(Math.sin((b - a) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(v.get("lon").getAsDouble() - lon) / 2), 2);
            double metres = 2 * 6371000 * Math.asin(Math.sqrt(h));
            if ((lat != 0 || lon != 0) && metres <= 50000) {
                JsonObject found = v.deepCopy();
                found.addProperty("distance", Math.round(metres));
                near.add(found);
            }
        }
        return page(c, sorted(near, Comparator.comparingDouble((JsonObject v) -> v.get("distance").getAsDouble()).thenComparing(NEWEST)));
    }

    /** The stars page: members who gained the most fans in the last day, and their newest videos. */
    private static Object stars(Call c) {
        long since = System.currentTimeMillis() - 24L * 3600 * 1000;
        List<JsonObject> stars = new ArrayList<JsonObject>();
        for (JsonObject m : rows(c.store, "member", m -> true)) {
            long id = num(m, "memberid");
            JsonObject star = member(c.store, id);
            star.addProperty("today_fans", rows(c.store, "follow", f -> num(f, "followid") == id && num(f, "time") >= since).size());
            star.addProperty("isfocus", focus(c.store, c.memberId(), id));
            if (num(star, "today_fans") > 0) {
                stars.add(star);
            }
        }
        stars = sorted(stars, Comparator.comparingLong((JsonObject m) -> num(m, "today_fans")).reversed()).subList(0, Math.min(10, stars.size()));
        Set<Long> ids = new HashSet<Long>();
        stars.forEach(m -> ids.add(num(m, "memberid")));
        JsonArray mList = new JsonArray(), vList = new JsonArray();
        stars.forEach(mList::add);
        sorted(videos(c, v -> ids.contains(num(v, "memberid"))), NEWEST).stream().limit(20).forEach(v -> vList.add(video(c, v)));
        return o("title", "明星", "cover", "", "top_url", "", "share", share(c, "明星", c.server.url(), false), "m_list", mList, "v_list", vList);
    }

    private static Object praise(Call c, boolean add) throws Refusal {
        long me = num(c.requireMember(), "memberid");
        JsonObject v = c.store.rows("video").get(c.lng("videoid", 0));
        if (v == null || num(v, "status") != 1) {
            throw new Refusal(404, "视频不存在或已删除");
        }
        int type = c.integer("type", 0);
        List<JsonObject> mine = rows(c.store, "praise", p -> num(p, "memberid") == me && num(p, "videoid") == num(v, "videoid") && num(p, "type") == type);
        if (add && mine.isEmpty()) {
            c.store.insert("praise", "id", o("memberid", me, "videoid", num(v, "videoid"), "type", type, "ischeck", c.integer("ischeck", 0), "time", System.currentTimeMillis()));
            if (type == 0) {
                VideoSocial.message(c.store, num(v, "memberid"), "praise", me, num(v, "videoid"), 0, "");
            }
        } else if (!add) {
            synchronized (c.store) {
                mine.forEach(p -> c.store.rows("praise").remove(num(p, "id")));
            }
        }
        v.addProperty("praises", rows(c.store, "praise", p -> num(p, "videoid") == num(v, "videoid") && num(p, "type") == 0).size());
        return null;
    }

    /** The video named by "videoid", when the signed-in member is its author. */
    private static JsonObject own(Call c) throws Refusal {
        long me = num(c.requireMember(), "memberid");
        JsonObject v = c.store.rows("video").get(c.lng("videoid", 0));
        if (v == null || num(v, "status") != 1) {
            throw new Refusal(404, "视频不存在或已删除");
        } else if (num(v, "memberid") != me) {
            throw new Refusal(403, "只能修改自己的视频");
        }
        return v;
    }

    /** Sets fields of the member's own video named by "videoid". */
    private static Object change(Call c, Object... pairs) throws Refusal {
        JsonObject v = own(c);
        o(pairs).entrySet().forEach(field -> v.add(field.getKey(), field.getValue()));
        return null;
    }

    /** Videos others can make a video against: those started as one (videotype 1) or already answered. */
    private static List<JsonObject> compared(Call c) {
        return videos(c, v -> num(v, "videotype") == 1 || !partakers(c, v).isEmpty());
    }

    private static List<JsonObject> partakers(Call c, JsonObject origin) {
        return videos(c, v -> num(v, "fromvideoid") == num(origin, "videoid"));
    }

    private static JsonObject together(Call c, JsonObject v) {
        JsonObject t = video(c, v);
        t.addProperty("partakecount", partakers(c, v).size());
        t.addProperty("shorttitle", text(v, "title"));
        return t;
    }

    /** A video as the lists show it to the calling member. */
    static JsonObject video(Call c, JsonObject row) {
        JsonObject v = row.deepCopy();
        for (String field : INTERNAL) {
            v.remove(field);
        }
        long id = num(row, "videoid"), author = num(row, "memberid"), me = c.memberId();
        JsonObject m = member(c.store, author);
        for (String field : new String[]{"nickname", "avatar", "mtype", "mtypename", "integral"}) {
            if (m.has(field)) {
                v.add(field, m.get(field));
            }
        }
        v.addProperty("createtime", num(row, "time") / 1000);
        v.addProperty("praisecount", num(row, "praises"));
        v.addProperty("hits", num(row, "plays"));
        v.addProperty("dispraisecount", rows(c.store, "praise", p -> num(p, "videoid") == id && num(p, "type") == 1).size());
        v.addProperty("commentcount", rows(c.store, "comment", p -> num(p, "videoid") == id).size());
        v.addProperty("ispraise", rows(c.store, "praise", p -> num(p, "videoid") == id && num(p, "memberid") == me && num(p, "type") == 0).isEmpty() ? 0 : 1);
        v.addProperty("isfocus", focus(c.store, me, author));
        v.addProperty("if_hide", num(row, "hide"));
        v.addProperty("sign", "stand-in");
        v.addProperty("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 24 * 3600));
        JsonObject song = music(c.store, num(row, "musicid"));
        if (song != null) {
            v.add("musictitle", song.get("title"));
            v.add("musiccover", song.get("cover"));
            v.add("musiclinkurl", song.get("audio"));
        }
        JsonObject origin = c.store.rows("video").get(num(row, "fromvideoid"));
        if (origin != null) {
            JsonObject cm = member(c.store, num(origin, "memberid"));
            v.add("cmemberid", origin.get("memberid"));
            v.add("cmember_nickname", cm.get("nickname"));
            v.add("cmember_avatar", cm.get("avatar"));
            v.addProperty("cmember_isfocus", focus(c.store, me, num(origin, "memberid")));
            v.add("cmember_cover", origin.get("cover"));
            v.add("cmember_linkurl", origin.get("linkurl"));
            v.add("cmember_topic", origin.get("topic"));
        } else if (num(row, "videotype") == 1) {
            // a starter: the clip to join is its own
            v.add("cmember_cover", row.get("cover"));
            v.add("cmember_linkurl", row.get("linkurl"));
            v.add("cmember_topic", row.get("topic"));
        }
        return v;
    }

    /** Shown videos (not deleted, not hidden) that keep passes. */
    static List<JsonObject> videos(Call c, Predicate<JsonObject> keep) {
        return rows(c.store, "video", v -> num(v, "status") == 1 && num(v, "hide") == 0 && keep.test(v));
    }

    /** One page of videos, each as video() shows it. */
    static JsonObject page(Call c, List<JsonObject> rows) {
        return page(c, rows, v -> video(c, v));
    }

    static JsonObject page(Call c, List<JsonObject> rows, Function<JsonObject, JsonObject> render) {
        JsonObject data = c.page(rows);
        JsonArray shown = new JsonArray();
        for (JsonElement row : data.getAsJsonArray("list")) {
            shown.add(render.apply(row.getAsJsonObject()));
        }
        data.add("list", shown);
        return data;
    }

    static List<JsonObject> rows(Store store, String table, Predicate<JsonObject> keep) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        synchronized (store) {
            for (JsonObject row : store.rows(table).values()) {
                if (keep.test(row)) {
                    found.add(row);
                }
            }
        }
        return found;
    }

    static List<JsonObject> sorted(List<JsonObject> rows, Comparator<JsonObject> order) {
        rows.sort(order);
        return rows;
    }

    static JsonObject first(List<JsonObject> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A member as replies embed it; an empty object when there is none. */
    static JsonObject member(Store store, long id) {
        JsonObject m = AccountPaths.publicMember(store, id);
        return m == null ? new JsonObject() : m;
    }

    /** The ids the member follows. */
    static Set<Long> follows(Store store, long me) {
        Set<Long> ids = new HashSet<Long>();
        rows(store, "follow", f -> num(f, "memberid") == me).forEach(f -> ids.add(num(f, "followid")));
        return ids;
    }

    static int fans(Store store, long id) {
        return rows(store, "follow", f -> num(f, "followid") == id).size();
    }

    /** The follow state as the app reads isfocus (AccountLists.relation). */
    static int focus(Store store, long me, long other) {
        return me == 0 ? 0 : AccountLists.relation(store, me, other);
    }

    /** A seeded song as the music paths keep it (table "music": the seed's songs with their audio and cover), or null. */
    static JsonObject music(Store store, long musicid) {
        return musicid > 0 ? store.rows("music").get(musicid) : null;
    }

    /** Share texts in the fields both ShareModel readers take (weibo..., and weibo_other...). */
    static JsonObject share(Call c, String text, String url, boolean icon) {
        String line = (text.isEmpty() ? "来看看这个" : text) + " " + url;
        JsonObject share = o("share_address", url, "share_desc", text, "isico", icon ? 1 : 0);
        for (String to : new String[]{"weibo", "weixin", "weixinCircle", "qq", "qZone"}) {
            share.addProperty(to, line);
            share.addProperty(to + "_other", line);
        }
        return share;
    }

    static String pageUrl(Call c, JsonObject v) {
        return c.server.url() + (num(v, "videotype") == 8 ? "/image/" : "/video/") + text(v, "scid") + ".html";
    }

    static JsonObject o(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            o.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value : value == null ? JsonNull.INSTANCE : new Gson().toJsonTree(value));
        }
        return o;
    }

    static long num(JsonObject row, String field) {
        JsonElement value = row == null ? null : row.get(field);
        try {
            return value == null || value.isJsonNull() ? 0 : value.getAsLong();
        } catch (RuntimeException e) {
            try {
                return (long) value.getAsDouble();
            } catch (RuntimeException notNumber) {
                return 0;
            }
        }
    }

    static String text(JsonObject row, String field) {
        JsonElement value = row == null ? null : row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static byte[] file(Call c, String name) throws Refusal {
        Call.Upload upload = c.files.get(name);
        if (upload == null) {
            throw new Refusal(400, "没有文件");
        }
        return upload.data;
    }

    private static String name(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
