package server;

import static server.AccountPaths.object;
import static server.AccountPaths.secret;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Part of the app's server stand-in: the member paths that relate members (see AccountPaths):
 * follows ("follow" rows; a follow writes the followed member's "fans" message row), blacks
 * ("black" rows; a black ends the follows between the two and the blacked member's follow is
 * refused with 4007, so it leaves the fans and follow lists), guardians (from the "gift" rows),
 * contacts, and the recommendations, ranks and searches computed from the store.
 */
final class AccountLists {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private AccountLists() {
    }

    static void register(StandInServer server) {
        Store store = server.store;
        server.handle("/member/api/follow_friends", AccountLists::follow);
        server.handle("/member/api/follow_mobile_all", AccountLists::follow);
        server.handle("/member/api/cancle_follow", c -> {
            long me = id(c.requireMember());
            unfollow(store, me, c.lng("friendid", 0));
            return relation(store, me, c.lng("friendid", 0));
        });
        server.handle("/member/api/get_follows", c -> relations(c, "memberid", "followid", "member"));
        server.handle("/member/api/get_fans", c -> relations(c, "followid", "memberid", "friend"));
        server.handle("/member/api/black_members", c -> {
            long me = id(c.requireMember());
            JsonObject states = new JsonObject();
            for (long id : ids(c.str("memberids", c.str("blackids")))) {
                if (id != me && store.rows("member").containsKey(id) && !blacked(store, me, id)) {
                    JsonObject black = object("memberid", me);
                    black.addProperty("blackid", id);
                    black.addProperty("time", System.currentTimeMillis());
                    store.insert("black", "id", black);
                    unfollow(store, me, id);
                    unfollow(store, id, me);
                }
                states.addProperty(String.valueOf(id), blacked(store, me, id) ? 1 : 0);
            }
            return states;
        });
        server.handle("/member/api/cancle_black", c -> {
            long me = id(c.requireMember());
            store.rows("black").values().removeIf(b -> id(b) == me && b.get("blackid").getAsLong() == c.lng("blackid", 0));
            return object(c.str("blackid"), 0);
        });
        server.handle("/member/api/get_blacks", c -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject black : newest(store.where("black", "memberid", id(c.requireMember())))) {
                rows.add(AccountPaths.publicMember(store, black.get("blackid").getAsLong()));
            }
            return c.page(rows);
        });
        // Chat controls an anchor sets on members of its room.
        server.handle("/member/api/control_members", c -> {
            long me = id(c.requireMember());
            JsonObject states = new JsonObject();
            for (long id : ids(c.str("controlids"))) {
                JsonObject control = object("memberid", me);
                control.addProperty("controlid", id);
                control.addProperty("scid", c.str("scid"));
                store.insert("control", "id", control);
                states.addProperty(String.valueOf(id), 1);
            }
            return states;
        });
        server.handle("/member/api/cancle_control", c -> {
            long me = id(c.requireMember());
            store.rows("control").values().removeIf(r -> id(r) == me && r.get("controlid").getAsLong() == c.lng("controlid", 0));
            return null;
        });
        // A member's guardians: who sent it the most gold coins in gifts.
        server.handle("/member/api/get_watch_members", c -> {
            long id = c.lng("memberid", c.memberId());
            JsonObject page = c.page(guardians(store, id));
            page.addProperty("alldiamond", sum(store.where("gift", "toid", id), "diamond"));
            page.addProperty("allgoldcoin", String.valueOf(sum(store.where("gift", "toid", id), "goldcoin")));
            return page;
        });

        server.handle("/member/api/recommand_friends", c -> c.page(members(c, m -> id(m) != c.memberId()
                && m.get("isfocus").getAsInt() % 3 == 0 && !blacked(store, c.memberId(), id(m)) && !blacked(store, id(m), c.memberId()), "fanstotal")));
        server.handle("/member/api/recommand_masters", c -> c.page(members(c, m -> id(m) != c.memberId() && m.get("videocount").getAsInt() > 0, "fanstotal")));
        server.handle("/member/api/get_rank_list", c -> c.page(members(c, m -> m.get("videocount").getAsInt() > 0, "praises")));
        server.handle("/member/api/get_rank_rise_list", c -> c.page(members(c, m -> m.get("today_fans").getAsInt() > 0, "today_fans")));
        server.handle("/member/api/get_star_rank_list", c -> c.page(members(c, m -> m.get("fanstotal").getAsInt() > 0, "fanstotal")));
        server.handle("/member/so_api/search_member", c -> c.page(search(c)));
        server.handle("/member/so_api/search_member_tips", c -> c.page(search(c)));

        // The address book: its phones are matched with members' bound phones.
        server.handle("/member/api/bind_member_phone", c -> {
            JsonObject me = c.requireMember();
            JsonObject contacts = secret(me).has("contacts") ? secret(me).getAsJsonObject("contacts") : new JsonObject();
            for (Map.Entry<String, JsonElement> contact : new JsonParser().parse(c.str("phone", "{}")).getAsJsonObject().entrySet()) {
                contacts.add(contact.getKey(), contact.getValue());
            }
            secret(me).add("contacts", contacts);
            return null;
        });
        server.handle("/member/api/del_member_bind_phone", c -> {
            secret(c.requireMember()).remove("contacts");
            return null;
        });
        server.handle("/member/api/get_bind_phone_info", c -> {
            JsonObject me = c.requireMember();
            if (!secret(me).has("contacts")) {
                throw new Refusal(503, "未绑定通讯录");
            }
            // not followed, not registered, followed: the order AddressBookAdapter groups them in
            List<List<JsonObject>> groups = new ArrayList<List<JsonObject>>();
            JsonArray counts = new JsonArray();
            List<JsonObject> all = new ArrayList<JsonObject>();
            for (int group = 0; group < 3; group++) {
                groups.add(new ArrayList<JsonObject>());
            }
            for (Map.Entry<String, JsonElement> contact : secret(me).getAsJsonObject("contacts").entrySet()) {
                JsonObject member = AccountPaths.byMobile(store, AccountPaths.mobile(contact.getKey()));
                JsonObject row = member == null ? object("memberid", 0) : AccountPaths.publicMember(store, id(member));
                int state = member == null ? 0 : relation(store, id(me), id(member));
                row.addProperty("isfocus", state == 1 ? 2 : state == 2 ? 3 : 0);
                row.addProperty("name", contact.getValue().getAsString());
                row.addProperty("phone", contact.getKey());
                if (member != me) {
                    groups.get(member == null ? 1 : row.get("isfocus").getAsInt() == 0 ? 0 : 2).add(row);
                }
            }
            for (List<JsonObject> group : groups) {
                all.addAll(group);
                counts.add(group.size());
            }
            if (all.isEmpty()) {
                throw new Refusal(502, "通讯录里还没有好友");
            }
            JsonObject page = c.page(all);
            page.add("relation_count", counts);
            return page;
        });
        // Weibo friends cannot be had here: none are known.
        server.handle("/member/api/get_member_bind_info", c -> {
            c.requireMember();
            return c.page(new ArrayList<JsonObject>());
        });
    }

    /** Adds what a member's page and lists count: follow state to the viewer, fans, follows, videos, praises, gifts, guardians. */
    static void counts(Store store, long viewer, JsonObject view) {
        long id = id(view);
        List<JsonObject> videos = newest(store.where("video", "memberid", id));
        // shown ones: not deleted, and hidden ones only to their author
        videos.removeIf(video -> num(video, "status") != 1 || num(video, "hide") == 1 && viewer != id);
        List<JsonObject> likes = store.where("praise", "memberid", id);
        likes.removeIf(like -> num(like, "type") != 0);
        long today = 0;
        for (JsonObject follow : store.where("follow", "followid", id)) {
            today += System.currentTimeMillis() - follow.get("time").getAsLong() < DAY ? 1 : 0;
        }
        view.addProperty("isfocus", relation(store, viewer, id));
        view.addProperty("fanstotal", store.where("follow", "followid", id).size());
        view.addProperty("focustotal", store.where("follow", "memberid", id).size());
        view.addProperty("today_fans", today);
        view.addProperty("videocount", videos.size());
        view.addProperty("image_num", videos.size());
        view.add("image", videos.isEmpty() ? null : videos.get(0).get("cover"));
        view.addProperty("likedVideoCount", likes.size());
        view.addProperty("praisecount", sum(videos, "praises"));
        view.addProperty("praises", sum(videos, "praises"));
        view.addProperty("like_count", sum(videos, "praises"));
        videos.removeIf(video -> System.currentTimeMillis() - num(video, "time") > DAY);
        view.addProperty("today_praises", sum(videos, "praises"));
        view.addProperty("receive_diamond", sum(store.where("gift", "toid", id), "diamond"));
        view.addProperty("sent_diamond", sum(store.where("gift", "fromid", id), "goldcoin"));
        JsonArray watchers = new JsonArray();
        List<JsonObject> guardians = guardians(store, id);
        for (JsonObject guardian : guardians.subList(0, Math.min(3, guardians.size()))) {
            watchers.add(guardian);
        }
        view.add("watchMemberBeens", watchers);
    }

    /** 0 none, 1 the viewer follows, 2 both follow, 3 only the other follows the viewer (as the app reads isfocus). */
    static int relation(Store store, long viewer, long other) {
        boolean follows = follows(store, viewer, other);
        boolean followed = follows(store, other, viewer);
        return follows ? (followed ? 2 : 1) : (followed ? 3 : 0);
    }

    private static Object follow(Call c) throws Refusal {
        Store store = c.store;
        long me = id(c.requireMember());
        JsonObject states = new JsonObject();
        boolean refused = false;
        for (long id : ids(c.str("friendids"))) {
            if (id == me || !store.rows("member").containsKey(id) || blacked(store, id, me)) {
                refused |= blacked(store, id, me);
                continue;
            }
            if (!follows(store, me, id)) {
                JsonObject follow = object("memberid", me);
                follow.addProperty("followid", id);
                follow.addProperty("time", System.currentTimeMillis());
                store.insert("follow", "id", follow);
                JsonObject message = object("owner", id);
                message.addProperty("kind", "fans");
                message.addProperty("from", me);
                message.addProperty("videoid", 0);
                message.addProperty("commentid", 0);
                message.addProperty("content", "");
                message.addProperty("time", System.currentTimeMillis());
                message.addProperty("read", false);
                store.insert("message", "id", message);
            }
            states.addProperty(String.valueOf(id), relation(store, me, id));
        }
        if (refused && states.size() == 0) {
            throw new Refusal(4007, "对方已将你拉黑");
        }
        return states;
    }

    /** A member's follows (or fans), newest first, each with the viewer's follow state, under the names FocusModel (FansModel) reads. */
    private static JsonObject relations(Call c, String ownerField, String otherField, String prefix) {
        long owner = c.lng("memberid", c.memberId());
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject follow : newest(c.store.where("follow", ownerField, owner))) {
            long other = follow.get(otherField).getAsLong();
            JsonObject row = AccountPaths.publicMember(c.store, other);
            row.addProperty("isfocus", relation(c.store, c.memberId(), other));
            row.add(prefix + "nick", row.get("nickname"));
            row.add(prefix + "avatar", row.get("avatar"));
            row.addProperty("friendid", owner);
            row.addProperty("createtime", follow.get("time").getAsLong() / 1000);
            rows.add(row);
        }
        return c.page(rows);
    }

    /** Every member the filter keeps, with its counts, most first by the given count. */
    private static List<JsonObject> members(Call c, Predicate<JsonObject> keep, String order) {
        List<JsonObject> members = new ArrayList<JsonObject>();
        for (JsonObject row : new ArrayList<JsonObject>(c.store.rows("member").values())) {
            JsonObject member = AccountPaths.publicMember(c.store, id(row));
            counts(c.store, c.memberId(), member);
            if (keep.test(member)) {
                members.add(member);
            }
        }
        members.sort((a, b) -> Long.compare(b.get(order).getAsLong(), a.get(order).getAsLong()));
        return members;
    }

    private static List<JsonObject> search(Call c) {
        String key = c.str("key").trim().toLowerCase();
        return members(c, m -> !key.isEmpty() && (m.get("nickname").getAsString().toLowerCase().contains(key)
                || String.valueOf(id(m)).equals(key)), "fanstotal");
    }

    /** The members who sent this one gifts, by the gold coins they spent, most first. */
    private static List<JsonObject> guardians(Store store, long id) {
        List<JsonObject> guardians = new ArrayList<JsonObject>();
        for (JsonObject gift : store.where("gift", "toid", id)) {
            JsonObject guardian = null;
            for (JsonObject seen : guardians) {
                guardian = id(seen) == gift.get("fromid").getAsLong() ? seen : guardian;
            }
            if (guardian == null && (guardian = AccountPaths.publicMember(store, gift.get("fromid").getAsLong())) != null) {
                guardian.addProperty("goldcoin", 0);
                guardian.addProperty("type", "0");
                guardians.add(guardian);
            }
            if (guardian != null) {
                guardian.addProperty("goldcoin", guardian.get("goldcoin").getAsLong() + gift.get("goldcoin").getAsLong());
                guardian.add("sent_diamond", guardian.get("goldcoin"));
            }
        }
        guardians.sort((a, b) -> Long.compare(b.get("goldcoin").getAsLong(), a.get("goldcoin").getAsLong()));
        return guardians;
    }

    private static boolean follows(Store store, long member, long other) {
        for (JsonObject follow : store.where("follow", "memberid", member)) {
            if (follow.get("followid").getAsLong() == other) {
                return true;
            }
        }
        return false;
    }

    private static void unfollow(Store store, long member, long other) {
        store.rows("follow").values().removeIf(f -> id(f) == member && f.get("followid").getAsLong() == other);
    }

    private static boolean blacked(Store store, long member, long other) {
        for (JsonObject black : store.where("black", "memberid", member)) {
            if (black.get("blackid").getAsLong() == other) {
                return true;
            }
        }
        return false;
    }

    private static List<Long> ids(String list) {
        List<Long> ids = new ArrayList<Long>();
        for (String id : list.split(",")) {
            if (id.trim().matches("\\d+")) {
                ids.add(Long.parseLong(id.trim()));
            }
        }
        return ids;
    }

    private static List<JsonObject> newest(List<JsonObject> rows) {
        Collections.reverse(rows);
        return rows;
    }

    private static long sum(List<JsonObject> rows, String field) {
        long sum = 0;
        for (JsonObject row : rows) {
            sum += num(row, field);
        }
        return sum;
    }

    private static long num(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsLong() : 0;
    }

    private static long id(JsonObject row) {
        return row.get("memberid").getAsLong();
    }
}
