package server;

import static server.VideoPaths.HOTTEST;
import static server.VideoPaths.NEWEST;
import static server.VideoPaths.member;
import static server.VideoPaths.num;
import static server.VideoPaths.o;
import static server.VideoPaths.on;
import static server.VideoPaths.page;
import static server.VideoPaths.rows;
import static server.VideoPaths.share;
import static server.VideoPaths.sorted;
import static server.VideoPaths.text;
import static server.VideoPaths.videos;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the app's server stand-in, videos family: topics and events. Row "topic" (key topicid):
 * {topic ("#name#"), desc, memberid (who named it first), time}; a video names its topics in its
 * "topic" text ("#a##b#", as the publish screen joins them) and by id ("topicid"), and keeps their
 * ids in "topicids". Events are the seed's "events" (EventModel's fields); a video joins the event
 * whose topic it names. The song lists of a topic or event are the seeded songs its videos use.
 */
final class VideoTopics {
    private VideoTopics() {
    }

    static void register(StandInServer s) {
        on(s, "/event/api/add_topic", c -> {
            long me = num(c.requireMember(), "memberid");
            if (name(c.str("topic")).equals("##")) {
                throw new Refusal(400, "话题名称不能为空");
            }
            return o("topicid", String.valueOf(num(topic(c.store, c.str("topic"), me, c.str("desc")), "topicid")));
        });
        on(s, "/event/api/get_topic", c -> {
            JsonObject t = c.store.rows("topic").get(c.lng("topicid", 0));
            if (t == null) {
                throw new Refusal(404, "话题不存在");
            }
            JsonObject shown = content(c, t);
            shown.add("member", member(c.store, num(t, "memberid")));
            shown.add("share", share(c, text(t, "topic"), c.server.url(), false));
            return shown;
        });
        on(s, "/event/api/get_topic_list", c -> page(c, byUse(c, t -> true), VideoTopics::model));
        on(s, "/event/api/topic_search", c -> {
            JsonObject found = page(c, byUse(c, t -> text(t, "topic").contains(c.str("key").replace("#", ""))), VideoTopics::model);
            found.addProperty("exits", rows(c.store, "topic", t -> text(t, "topic").equals(name(c.str("key")))).isEmpty() ? 0 : 1);
            return found;
        });
        on(s, "/event/api/get_topic_hot_list", c -> {
            List<JsonObject> hot = new ArrayList<JsonObject>();
            for (JsonElement e : c.store.seedList("events")) {
                JsonObject event = e.getAsJsonObject();
                hot.add(o("topicid", "event" + num(event, "eventid"), "topic", event.get("topic"), "desc", event.get("summary"),
                        "cover", event.get("cover"), "smallcover", event.get("smallcover"), "toptype", "0", "event_id", num(event, "eventid")));
            }
            byUse(c, t -> true).forEach(t -> hot.add(content(c, t)));
            return page(c, hot, t -> t);
        });
        on(s, "/event/api/get_new_videos", c -> VideoPaths.page(c, sorted(videos(c, of(c)), NEWEST)));
        on(s, "/event/api/get_hot_videos", c -> VideoPaths.page(c, sorted(videos(c, of(c)), HOTTEST)));
        on(s, "/event/api/get_topic_musics", c -> page(c, songs(c, videos(c, of(c)), 0), song -> song));
        on(s, "/event/api/get_event_musics", c -> page(c, songs(c, videos(c, of(c)), num(event(c), "musicid")), song -> song));
        on(s, "/event/api/get_event", c -> shown(c, event(c)));
        on(s, "/event/api/get_past_event_list", c -> {
            List<JsonObject> events = new ArrayList<JsonObject>();
            c.store.seedList("events").forEach(e -> events.add(e.getAsJsonObject()));
            return page(c, sorted(events, Comparator.comparingLong((JsonObject e) -> num(e, "starttime")).reversed()), e -> shown(c, e));
        });
        on(s, "/event/api/get_shareinfo", c -> share(c, text(event(c), "title"), c.server.url(), false));
        on(s, "/event/api/get_share_conf", c -> share(c, "", c.str("url"), false));
        on(s, "/topic/api/get_rank_topics", c -> page(c, sorted(byUse(c, t -> true),
                Comparator.comparingInt((JsonObject t) -> lives(c, t)).reversed()), t -> o("topic", t.get("topic"), "live_total", lives(c, t))));
        on(s, "/topic/so_api/search_topic_tip", c -> page(c, byUse(c, t -> text(t, "topic").contains(c.str("key").replace("#", ""))),
                t -> o("topic", t.get("topic"), "live_total", lives(c, t))));
    }

    /** Names the video's topics: those in its "topic" text and the ids sent as "topicid"; joins the event of one of them. */
    static void link(Call c, JsonObject v) {
        Set<String> names = new LinkedHashSet<String>();
        Matcher named = Pattern.compile("#[^#]+#").matcher(text(v, "topic"));
        while (named.find()) {
            names.add(named.group());
        }
        if (names.isEmpty() && !text(v, "topic").trim().isEmpty()) {
            names.add(name(text(v, "topic")));
        }
        for (String id : c.str("topicid").split(",")) {
            JsonObject t = id.trim().isEmpty() ? null : c.store.rows("topic").get(num(o("id", id.trim()), "id"));
            if (t != null) {
                names.add(text(t, "topic"));
            }
        }
        JsonArray ids = new JsonArray();
        names.forEach(name -> ids.add(num(topic(c.store, name, num(v, "memberid"), ""), "topicid")));
        v.add("topicids", ids);
        v.addProperty("eventid", 0);
        for (JsonElement event : c.store.seedList("events")) {
            if (names.contains(name(text(event.getAsJsonObject(), "topic")))) {
                v.addProperty("eventid", num(event.getAsJsonObject(), "eventid"));
            }
        }
    }

    /** The video's topics as TopicModel reads them. */
    static JsonArray topicList(Store store, JsonObject v) {
        JsonArray list = new JsonArray();
        if (v.has("topicids")) {
            for (JsonElement id : v.getAsJsonArray("topicids")) {
                JsonObject t = store.rows("topic").get(id.getAsLong());
                if (t != null) {
                    list.add(model(t));
                }
            }
        }
        return list;
    }

    /** The topic of this name ("#name#"), made when it is new. */
    private static JsonObject topic(Store store, String name, long member, String desc) {
        JsonObject t = VideoPaths.first(rows(store, "topic", row -> text(row, "topic").equals(name(name))));
        if (t == null) {
            t = o("topic", name(name), "desc", desc, "memberid", member, "time", System.currentTimeMillis());
            store.insert("topic", "topicid", t);
        }
        return t;
    }

    private static String name(String topic) {
        return "#" + topic.replace("#", "").trim() + "#";
    }

    /** Topics that keep passes, most used first. */
    private static List<JsonObject> byUse(Call c, Predicate<JsonObject> keep) {
        return sorted(rows(c.store, "topic", keep), Comparator.comparingInt((JsonObject t) -> videos(c, in(num(t, "topicid"))).size())
                .reversed().thenComparing(NEWEST));
    }

    private static Predicate<JsonObject> in(long topicid) {
        return v -> v.has("topicids") && v.getAsJsonArray("topicids").contains(o("id", topicid).get("id"));
    }

    /** The videos a topic or event list asks for: by "topicid", else by "eventid". */
    private static Predicate<JsonObject> of(Call c) {
        long topicid = c.lng("topicid", 0), eventid = c.lng("eventid", 0);
        return topicid > 0 ? in(topicid) : v -> eventid > 0 && num(v, "eventid") == eventid;
    }

    private static JsonObject model(JsonObject t) {
        return o("id", num(t, "topicid"), "name", t.get("topic"), "isico", 0, "link", "");
    }

    /** A topic as TopicContentModle reads it; its cover is its newest video's. */
    private static JsonObject content(Call c, JsonObject t) {
        List<JsonObject> its = sorted(videos(c, in(num(t, "topicid"))), NEWEST);
        String cover = its.isEmpty() ? "" : text(its.get(0), "cover");
        return o("topicid", String.valueOf(num(t, "topicid")), "topic", t.get("topic"), "desc", t.get("desc"), "cover", cover,
                "smallcover", cover, "type", "1", "toptype", "1", "event_id", 0, "all_musics", songs(c, its, 0).size(),
                "memberid", num(t, "memberid"));
    }

    private static JsonObject event(Call c) throws Refusal {
        for (JsonElement e : c.store.seedList("events")) {
            if (num(e.getAsJsonObject(), "eventid") == c.lng("eventid", -1)) {
                return e.getAsJsonObject();
            }
        }
        throw new Refusal(404, "活动不存在");
    }

    /** An event with its counts; events of types 4 and 5 carry the video to answer (their "videoid"). */
    private static JsonObject shown(Call c, JsonObject event) {
        List<JsonObject> its = videos(c, v -> num(v, "eventid") == num(event, "eventid"));
        JsonObject shown = event.deepCopy();
        shown.addProperty("topiccount", its.size());
        shown.addProperty("hits", its.stream().mapToLong(v -> num(v, "plays")).sum());
        shown.addProperty("praisecount", its.stream().mapToLong(v -> num(v, "praises")).sum());
        shown.addProperty("musicnum", songs(c, its, num(event, "musicid")).size());
        JsonObject answered = c.store.rows("video").get(num(event, "videoid"));
        shown.add("compare_video", answered == null ? new JsonObject() : VideoPaths.video(c, answered));
        return shown;
    }

    /** The seeded songs named first and used by the videos, most used first. */
    private static List<JsonObject> songs(Call c, List<JsonObject> videos, long first) {
        List<JsonObject> songs = new ArrayList<JsonObject>();
        Set<Long> ids = new LinkedHashSet<Long>();
        ids.add(first);
        sorted(new ArrayList<JsonObject>(videos), Comparator.comparingLong((JsonObject v) -> videos.stream()
                .filter(o -> num(o, "musicid") == num(v, "musicid")).count()).reversed()).forEach(v -> ids.add(num(v, "musicid")));
        for (long id : ids) {
            JsonObject song = VideoPaths.music(c.store, id);
            if (song != null) {
                songs.add(song.deepCopy());
            }
        }
        return songs;
    }

    /** Live rooms under the topic (the live paths' "live" rows name theirs in "topic"). */
    private static int lives(Call c, JsonObject t) {
        return rows(c.store, "live", live -> name(text(live, "topic")).equals(text(t, "topic"))).size();
    }
}
