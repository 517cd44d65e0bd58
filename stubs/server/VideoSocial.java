package server;

import static server.VideoPaths.NEWEST;
import static server.VideoPaths.member;
import static server.VideoPaths.num;
import static server.VideoPaths.o;
import static server.VideoPaths.on;
import static server.VideoPaths.page;
import static server.VideoPaths.rows;
import static server.VideoPaths.sorted;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the app's server stand-in, videos family: comments (with their barrage times and praises)
 * and the message centre. Row "comment" {id, videoid, memberid, content, ts, replyid, praises, time};
 * row "comment_praise" {commentid, memberid}. Row "message" {owner, kind, from, videoid, commentid,
 * content, time, read} is written by whoever causes the event: here a comment ("comment" to the video's
 * author and to the author of the comment answered), an @nickname in a comment or caption ("at"), a
 * praise ("praise"), a video made against another ("compare"); the account paths write "fans".
 */
final class VideoSocial {
    /** The message kinds and the count each is reported under by get_message_stat. */
    private static final String[][] KINDS = {{"comment", "comment_count"}, {"at", "at_count"}, {"praise", "praise_count"},
            {"fans", "fans_count"}, {"compare", "compare_count"}, {"system", "sys_count"}};

    private VideoSocial() {
    }

    static void register(StandInServer s) {
        on(s, "/comment/api/create_comment", VideoSocial::create);
        on(s, "/comment/api/get_comments", c -> {
            long videoid = c.lng("videoid", 0);
            JsonObject data = page(c, sorted(rows(c.store, "comment", m -> num(m, "videoid") == videoid), NEWEST), m -> comment(c, m));
            if (c.integer("page", 1) <= 1) {
                JsonArray hot = new JsonArray();
                sorted(rows(c.store, "comment", m -> num(m, "videoid") == videoid && num(m, "praises") > 0),
                        Comparator.comparingLong((JsonObject m) -> num(m, "praises")).reversed().thenComparing(NEWEST))
                        .stream().limit(3).forEach(m -> hot.add(comment(c, m)));
                data.add("hotlist", hot);
            }
            return data;
        });
        on(s, "/comment/api/get_barrage_comments", c -> page(c, sorted(rows(c.store, "comment", m -> num(m, "videoid") == c.lng("videoid", 0)
                && num(m, "ts") >= c.lng("ts", 0)), Comparator.comparingLong(m -> num(m, "ts"))), m -> comment(c, m)));
        on(s, "/comment/api/praise_comment", c -> {
            long me = num(c.requireMember(), "memberid");
            JsonObject m = find(c);
            if (rows(c.store, "comment_praise", p -> num(p, "commentid") == num(m, "id") && num(p, "memberid") == me).isEmpty()) {
                c.store.insert("comment_praise", "id", o("commentid", num(m, "id"), "memberid", me));
                m.addProperty("praises", num(m, "praises") + 1);
            }
            return null;
        });
        on(s, "/comment/api/delete_comment", c -> {
            long me = num(c.requireMember(), "memberid");
            JsonObject m = find(c);
            if (num(m, "memberid") != me && num(c.store.rows("video").get(num(m, "videoid")), "memberid") != me) {
                throw new Refusal(403, "只能删除自己的评论或自己视频下的评论");
            }
            synchronized (c.store) {
                c.store.rows("comment").remove(num(m, "id"));
            }
            return null;
        });
        on(s, "/message/api/get_message_stat", c -> o("message", stat(c.store, num(c.requireMember(), "memberid"))));
        on(s, "/message/api/get_member_comments", c -> messages(c, "comment"));
        on(s, "/message/api/get_at_member_comments", c -> messages(c, "at"));
        on(s, "/message/api/get_member_video_praises", c -> messages(c, "praise"));
        on(s, "/message/api/get_member_compare_msg", c -> messages(c, "compare"));
        on(s, "/message/api/get_member_system_msg", c -> messages(c, "system"));
        on(s, "/message/api/get_member_new_fans", c -> {
            List<JsonObject> fans = mine(c, "fans");
            JsonArray fresh = new JsonArray();
            fans.stream().filter(m -> !read(m)).forEach(m -> fresh.add(message(c, m)));
            JsonObject data = page(c, fans.subList(fresh.size(), fans.size()), m -> message(c, m));
            data.add("new_list", fresh);
            fans.forEach(m -> m.addProperty("read", true));
            return data;
        });
    }

    private static Object create(Call c) throws Refusal {
        long me = num(c.requireMember(), "memberid");
        JsonObject v = c.store.rows("video").get(c.lng("videoid", 0));
        if (v == null || num(v, "status") != 1) {
            throw new Refusal(404, "视频不存在或已删除");
        }
        String content = c.str("content").trim();
        if (content.isEmpty()) {
            throw new Refusal(400, "评论内容不能为空");
        }
        long owner = num(v, "memberid"), videoid = num(v, "videoid");
        if (!rows(c.store, "black", b -> num(b, "memberid") == owner && num(b, "blackid") == me).isEmpty()) {
            throw new Refusal(4007, "由于对方的设置，你不能评论");
        }
        JsonObject to = c.store.rows("comment").get(c.lng("commentid", 0));
        JsonObject m = o("videoid", videoid, "memberid", me, "content", content, "ts", c.lng("ts", 0),
                "replyid", to != null && num(to, "videoid") == videoid ? num(to, "id") : 0, "praises", 0, "time", System.currentTimeMillis());
        long id = c.store.insert("comment", "id", m);
        message(c.store, owner, "comment", me, videoid, id, content);
        if (num(m, "replyid") > 0 && num(to, "memberid") != owner) {
            message(c.store, num(to, "memberid"), "comment", me, videoid, id, content);
        }
        mentions(c, content, videoid, id);
        return comment(c, m);
    }

    private static JsonObject find(Call c) throws Refusal {
        JsonObject m = c.store.rows("comment").get(c.lng("commentid", 0));
        if (m == null) {
            throw new Refusal(404, "评论不存在或已删除");
        }
        return m;
    }

    /** A comment as CommentModel and DanmuModel read it. */
    private static JsonObject comment(Call c, JsonObject m) {
        JsonObject who = member(c.store, num(m, "memberid"));
        long me = c.memberId();
        return o("id", num(m, "id"), "memberid", num(m, "memberid"), "videoid", num(m, "videoid"), "content", m.get("content"),
                "ts", num(m, "ts"), "createtime", num(m, "time") / 1000, "praises", num(m, "praises"),
                "praise", rows(c.store, "comment_praise", p -> num(p, "commentid") == num(m, "id") && num(p, "memberid") == me).size(),
                "nickname", who.get("nickname"), "avatar", who.get("avatar"), "mtype", who.get("mtype"), "mtypename", who.get("mtypename"),
                "integral", who.get("integral"),
                "isblack", rows(c.store, "black", b -> num(b, "memberid") == me && num(b, "blackid") == num(m, "memberid")).isEmpty() ? "0" : "1");
    }

    /** Writes a message row for owner, unless the owner caused it. */
    static void message(Store store, long owner, String kind, long from, long videoid, long commentid, String content) {
        if (owner != 0 && owner != from) {
            store.insert("message", "id", o("owner", owner, "kind", kind, "from", from, "videoid", videoid, "commentid", commentid,
                    "content", content, "time", System.currentTimeMillis(), "read", false));
        }
    }

    /** Writes an "at" message for each member named as @nickname in text. */
    static void mentions(Call c, String text, long videoid, long commentid) {
        Set<Long> told = new HashSet<Long>();
        Matcher name = Pattern.compile("@([^\\s@:：,，]+)").matcher(text);
        while (name.find()) {
            for (JsonObject m : c.store.where("member", "nickname", name.group(1))) {
                if (told.add(num(m, "memberid"))) {
                    message(c.store, num(m, "memberid"), "at", c.memberId(), videoid, commentid, text);
                }
            }
        }
    }

    /** The member's unread messages, counted by kind, as MessageModel reads them. */
    static JsonObject stat(Store store, long me) {
        JsonObject counts = o("total", 0);
        for (String[] kind : KINDS) {
            int n = rows(store, "message", m -> num(m, "owner") == me && kind[0].equals(m.get("kind").getAsString()) && !read(m)).size();
            counts.addProperty(kind[1], n);
            counts.addProperty("total", num(counts, "total") + n);
        }
        return counts;
    }

    /** A page of the member's messages of one kind, newest first; they are read from now on. */
    private static Object messages(Call c, String kind) throws Refusal {
        List<JsonObject> mine = mine(c, kind);
        JsonObject data = page(c, mine, m -> message(c, m));
        mine.forEach(m -> m.addProperty("read", true));
        return data;
    }

    /** The member's messages of one kind, unread ones first, each newest first. */
    private static List<JsonObject> mine(Call c, String kind) throws Refusal {
        long me = num(c.requireMember(), "memberid");
        return sorted(rows(c.store, "message", m -> num(m, "owner") == me && kind.equals(m.get("kind").getAsString())),
                Comparator.comparing(VideoSocial::read).thenComparing(NEWEST));
    }

    /**
     * A message as the message centre's models read it: the member who caused it (memberid, nickname,
     * avatar and their action_ forms), what was said, and the video it is about; a system message
     * keeps the link (linkurl) its operators gave it.
     */
    private static JsonObject message(Call c, JsonObject m) {
        long from = num(m, "from"), time = num(m, "time") / 1000;
        JsonObject who = member(c.store, from), me = member(c.store, num(m, "owner"));
        JsonObject v = c.store.rows("video").get(num(m, "videoid"));
        JsonObject shown = o("id", num(m, "id"), "memberid", from, "action_memberid", from, "nickname", who.get("nickname"),
                "action_nickname", who.get("nickname"), "avatar", who.get("avatar"), "avatvar", who.get("avatar"),
                "action_avatar", who.get("avatar"), "mtype", who.get("mtype"), "mtypename", who.get("mtypename"),
                "integral", who.get("integral"), "isfocus", VideoPaths.focus(c.store, num(m, "owner"), from),
                "content", m.get("content"), "title", m.get("content"), "createtime", time, "action_time", String.valueOf(time),
                "videoid", num(m, "videoid"), "cmember_nickname", me.get("nickname"), "cmember_avatar", me.get("avatar"));
        if (v != null) {
            for (String field : new String[]{"cover", "linkurl", "voiceid"}) {
                shown.add(field, v.get(field));
            }
            shown.addProperty("type", num(v, "videotype"));
            shown.addProperty("praisecount", num(v, "praises"));
        }
        if (m.has("linkurl")) {
            shown.add("linkurl", m.get("linkurl"));
        }
        return shown;
    }

    private static boolean read(JsonObject m) {
        return m.has("read") && m.get("read").getAsBoolean();
    }
}
