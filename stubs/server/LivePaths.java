package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the app's server stand-in: the live library's paths (see StandInServer): going live
 * (create, continue, status reports, finish with its summary), the hot and following lists, rooms,
 * their members and share info, comments (told to the room through LiveChat, started here), the
 * live SDK's sign-in and room member cards, and the chat address. Lives are rows of table "live"
 * (keyed by liveid, found by scid): status 10 while live, 11 once ended. Only a member past the
 * real-name gate (AccountPaths: the agreement accepted, certified) may go live.
 */
public final class LivePaths {
    private LivePaths() {
    }

    static void register(StandInServer server) {
        LiveChat chat;
        try {
            chat = LiveChat.start(server);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String chatHost = "127.0.0.1:" + chat.port();
        server.handle("/common/api/get_live_room_config", call -> {
            JsonObject config = new JsonObject();
            config.addProperty("host", chatHost);
            config.addProperty("read_timeout", "60");
            config.addProperty("sdkcode", "11");
            return config;
        });
        server.handle("/member/api/sdk_login", LivePaths::sdkLogin);
        server.handle("/member/api/get_member_info_for_live", LivePaths::memberCard);
        server.handle("/live/api/create_live_video", LivePaths::create);
        server.handle("/live/api/continue_live_video", call -> setStatus(call, 10));
        server.handle("/live/api/report_live_status", call -> {
            int status = call.integer("status", 10);
            return setStatus(call, status == 5 || status == 6 ? 11 : 10);
        });
        server.handle("/live/api/finish_live_video", LivePaths::finish);
        server.handle("/live/api/get_live_video", call -> liveBean(call, requireLive(call)));
        server.handle("/live/api/get_member_new_live", call -> {
            for (JsonObject live : lives(call.store)) {
                if (live.get("memberid").getAsLong() == call.lng("memberid", 0) && live.get("status").getAsInt() == 10) {
                    return liveBean(call, live);
                }
            }
            throw new Refusal(0, "暂无直播");
        });
        server.handle("/live/api/get_hot_live_video", call -> {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject live : lives(call.store)) {
                if (live.get("status").getAsInt() == 10) {
                    list.add(liveBean(call, live));
                }
            }
            list.sort((a, b) -> Integer.compare(b.get("online").getAsInt(), a.get("online").getAsInt()));
            return call.page(list);
        });
        server.handle("/live/api/get_focus_live_video", call -> {
            List<JsonObject> list = new ArrayList<JsonObject>();
            long me = call.requireMember().get("memberid").getAsLong();
            for (JsonObject live : lives(call.store)) {
                if (live.get("status").getAsInt() == 10 && follows(call.store, me, live.get("memberid").getAsLong())) {
                    list.add(0, liveBean(call, live));
                }
            }
            return call.page(list);
        });
        server.handle("/live/api/get_live_online_members", call -> {
            JsonObject live = requireLive(call);
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (long member : LiveChat.members(server, live.get("scid").getAsString())) {
                list.add(roomMember(call.store, member, live.get("scid").getAsString()));
            }
            return call.page(list);
        });
        server.handle("/live/api/get_live_playback_members", call -> {
            JsonObject live = requireLive(call);
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonElement member : live.getAsJsonArray("viewers")) {
                list.add(roomMember(call.store, member.getAsLong(), live.get("scid").getAsString()));
            }
            return call.page(list);
        });
        server.handle("/live/api/get_playback_event", call -> {
            JsonObject live = requireLive(call);
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject comment : call.store.where("live_comment", "scid", live.get("scid").getAsString())) {
                if (comment.get("createtime").getAsLong() > call.lng("ts", 0)) {
                    list.add(comment);
                }
            }
            return call.page(list);
        });
        server.handle("/live/api/get_shareinfo", call -> {
            JsonObject live = requireLive(call);
            String text = "{nickname}正在直播：" + live.get("title").getAsString() + " " + server.url() + "/live/share/" + live.get("scid").getAsString();
            JsonObject share = new JsonObject();
            for (String field : new String[]{"weibo", "weixin", "weixinCircle", "qq", "qZone", "share_desc"}) {
                share.addProperty(field, text);
            }
            share.addProperty("title", live.get("title").getAsString());
            share.addProperty("cover", live.get("cover").getAsString());
            share.addProperty("share_h5_url", server.url() + "/live/share/" + live.get("scid").getAsString());
            return share;
        });
        server.handlePrefix("/live/share/", call -> {
            JsonObject live = live(call.store, call.path.substring("/live/share/".length()));
            if (live == null) {
                throw new Refusal(404, "no such live");
            }
            String nickname = roomMember(call.store, live.get("memberid").getAsLong(), "").get("nickname").getAsString();
            String page = "<html><head><meta charset=\"utf-8\"><title>" + html(live.get("title").getAsString())
                    + "</title></head><body>" + html(nickname) + "</body></html>";
            return call.raw(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
        server.handle("/live/api/share_live_report", call -> {
            JsonObject share = new JsonObject();
            for (String field : new String[]{"type", "scid", "mid", "sharetype", "error", "wid"}) {
                share.addProperty(field, call.str(field));
            }
            share.addProperty("memberid", call.memberId());
            share.addProperty("time", System.currentTimeMillis());
            call.store.insert("live_share", "id", share);
            return null;
        });
        server.handle("/live/api_event/send_comment", LivePaths::comment);
    }

    private static Object sdkLogin(Call call) throws Refusal {
        String token = call.str("accesstoken");
        Long id = call.store.tokens.get(token);
        if (id == null || id != call.lng("memberid", 0)) {
            throw new Refusal(4003, "请先登录");
        }
        JsonObject row = call.store.rows("member").get(id);
        JsonObject member = roomMember(call.store, id, "");
        member.addProperty("icon", str(row, "icon").isEmpty() ? str(row, "avatar") : str(row, "icon"));
        member.addProperty("mobile", str(row, "mobile"));
        member.addProperty("checkmobile", str(row, "mobile").isEmpty() ? 0 : 1);
        member.addProperty("accesstoken", token);
        return member;
    }

    private static Object memberCard(Call call) throws Refusal {
        long id = call.lng("memberid", 0);
        if (!call.store.rows("member").containsKey(id)) {
            throw new Refusal(0, "用户不存在");
        }
        JsonObject card = roomMember(call.store, id, "");
        long me = call.memberId();
        card.addProperty("isfocus", follows(call.store, me, id) ? 1 : 0);
        card.addProperty("fanstotal", call.store.where("follow", "followid", id).size());
        card.addProperty("focustotal", call.store.where("follow", "memberid", id).size());
        long received = 0;
        long sent = 0;
        synchronized (call.store) {
            for (JsonObject gift : call.store.rows("gift").values()) {
                received += gift.get("toid").getAsLong() == id ? gift.get("diamond").getAsLong() : 0;
                sent += gift.get("fromid").getAsLong() == id ? gift.get("goldcoin").getAsLong() : 0;
            }
        }
        card.addProperty("receive_goldcoin", received);
        card.addProperty("sent_goldcoin", sent);
        return card;
    }

    private static Object create(Call call) throws Refusal {
        JsonObject member = call.requireMember();
        long memberId = member.get("memberid").getAsLong();
        JsonObject gate = member.has("private") ? member.getAsJsonObject("private") : new JsonObject();
        if (!gate.has("agree") || !gate.has("certified")) {
            throw new Refusal(0, "请先完成主播实名认证");
        }
        for (JsonObject live : lives(call.store)) {
            if (live.get("memberid").getAsLong() == memberId && live.get("status").getAsInt() == 10) {
                end(call.store, live);
            }
        }
        long id = call.store.nextId();
        String scid = "L" + id;
        JsonObject live = new JsonObject();
        live.addProperty("liveid", id);
        live.addProperty("scid", scid);
        live.addProperty("memberid", memberId);
        live.addProperty("title", call.str("title"));
        live.addProperty("cover", call.str("cover"));
        live.addProperty("address", call.str("address"));
        live.addProperty("livetype", call.integer("livetype", 0));
        live.addProperty("status", 10);
        live.addProperty("createtime", System.currentTimeMillis() / 1000);
        live.addProperty("starttime", live.get("createtime").getAsLong());
        live.addProperty("endtime", 0);
        for (String count : new String[]{"online", "onlines", "hits", "praises", "goldcoins"}) {
            live.addProperty(count, 0);
        }
        live.add("viewers", new JsonArray());
        // The stream: nothing is pushed to the rtmp address; players get a short placeholder file.
        live.addProperty("rtmpurl", "rtmp://127.0.0.1:" + call.server.port() + "/live/" + scid);
        live.addProperty("playurl", call.store.putFile(".wav", Store.silentWav(2)));
        call.store.insert("live", "liveid", live);
        JsonObject bean = liveBean(call, live);
        bean.addProperty("rtmpurl", live.get("rtmpurl").getAsString());
        bean.addProperty("ktvType", 1);
        return bean;
    }

    private static Object finish(Call call) throws Refusal {
        JsonObject live = requireLive(call);
        if (live.get("memberid").getAsLong() != call.requireMember().get("memberid").getAsLong()) {
            throw new Refusal(0, "不是你的直播");
        }
        end(call.store, live);
        JsonObject summary = new JsonObject();
        long start = live.get("createtime").getAsLong() * 1000;
        int fans = 0;
        for (JsonObject follow : call.store.where("follow", "followid", live.get("memberid").getAsLong())) {
            fans += follow.get("time").getAsLong() >= start ? 1 : 0;
        }
        summary.addProperty("goldcoins", live.get("goldcoins").getAsLong());
        summary.addProperty("incr_fans", fans);
        summary.addProperty("comments", call.store.where("live_comment", "scid", live.get("scid").getAsString()).size());
        summary.addProperty("hits", live.get("hits").getAsLong());
        summary.addProperty("max_online", live.get("onlines").getAsLong());
        return summary;
    }

    private static Object comment(Call call) throws Refusal {
        JsonObject live = requireLive(call);
        JsonObject sender = call.requireMember();
        String content = call.str("comment").trim();
        if (content.isEmpty()) {
            throw new Refusal(0, "评论内容不能为空");
        }
        if (live.get("status").getAsInt() != 10) {
            throw new Refusal(0, "直播已结束");
        }
        String scid = live.get("scid").getAsString();
        JsonObject message = roomMember(call.store, sender.get("memberid").getAsLong(), scid);
        message.addProperty("mtype", 0);
        message.addProperty("content", content);
        message.addProperty("createtime", System.currentTimeMillis());
        call.store.insert("live_comment", "id", message.deepCopy());
        LiveChat.comment(call.server, scid, message);
        return null;
    }

    private static Object setStatus(Call call, int status) throws Refusal {
        JsonObject live = requireLive(call);
        if (live.get("memberid").getAsLong() != call.requireMember().get("memberid").getAsLong()) {
            throw new Refusal(0, "不是你的直播");
        }
        if (status != 10) {
            end(call.store, live);
        } else if (live.get("status").getAsInt() != 10) {
            throw new Refusal(0, "直播已结束");
        }
        return null;
    }

    private static void end(Store store, JsonObject live) {
        synchronized (store) {
            if (live.get("status").getAsInt() == 10) {
                live.addProperty("status", 11);
                live.addProperty("endtime", System.currentTimeMillis() / 1000);
            }
        }
    }

    /** The live named by the call's scid; refused when there is none. */
    private static JsonObject requireLive(Call call) throws Refusal {
        JsonObject live = live(call.store, call.str("scid"));
        if (live == null) {
            throw new Refusal(0, "直播不存在");
        }
        return live;
    }

    /** The live row of scid, or null. */
    static JsonObject live(Store store, String scid) {
        List<JsonObject> found = scid == null ? new ArrayList<JsonObject>() : store.where("live", "scid", scid);
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<JsonObject> lives(Store store) {
        synchronized (store) {
            return new ArrayList<JsonObject>(store.rows("live").values());
        }
    }

    private static boolean follows(Store store, long memberId, long followId) {
        for (JsonObject follow : store.where("follow", "memberid", memberId)) {
            if (follow.get("followid").getAsLong() == followId) {
                return true;
            }
        }
        return false;
    }

    /** A live as the live library's LiveBean reads it, with every field the rooms read unchecked. */
    static JsonObject liveBean(Call call, JsonObject live) {
        JsonObject bean = roomMember(call.store, live.get("memberid").getAsLong(), live.get("scid").getAsString());
        long me = call.memberId();
        bean.addProperty("isfocus", follows(call.store, me, live.get("memberid").getAsLong()) ? 1 : 0);
        for (String field : new String[]{"liveid", "title", "cover", "status", "livetype", "createtime", "online", "playurl"}) {
            bean.add(field, live.get(field));
        }
        bean.addProperty("live_id", live.get("liveid").getAsLong());
        bean.addProperty("m3u8url", live.get("playurl").getAsString());
        bean.addProperty("views", live.get("hits").getAsLong());
        bean.addProperty("desc", "");
        bean.addProperty("source", "");
        bean.addProperty("type", 0);
        // a course (FinancePaths.course) is played as one
        bean.addProperty("play_type", live.has("play_type") ? live.get("play_type").getAsInt() : 0);
        bean.addProperty("width", 368);
        bean.addProperty("height", 640);
        bean.addProperty("show_watermark", 0);
        bean.addProperty("can_linkmic", live.get("livetype").getAsInt());
        bean.addProperty("msg_linkmic", "");
        bean.addProperty("secretkey", "");
        bean.addProperty("duration", live.get("endtime").getAsLong() == 0 ? 0
                : live.get("endtime").getAsLong() - live.get("createtime").getAsLong());
        JsonObject covers = new JsonObject();
        covers.addProperty("m", live.get("cover").getAsString());
        covers.addProperty("b", live.get("cover").getAsString());
        bean.add("covers", covers);
        return bean;
    }

    /**
     * A member as the live library's beans read one (UserBean, MsgBean, MemberBean, RoomMemberBean):
     * the member row's fields under the live names.
     */
    static JsonObject roomMember(Store store, long memberId, String scid) {
        JsonObject row;
        synchronized (store) {
            row = store.rows("member").get(memberId);
            row = row == null ? new JsonObject() : row.deepCopy();
        }
        JsonObject member = new JsonObject();
        member.addProperty("memberid", memberId);
        member.addProperty("scid", scid);
        member.addProperty("nickname", str(row, "nickname"));
        member.addProperty("avatar", str(row, "avatar"));
        member.addProperty("desc", str(row, "desc"));
        member.addProperty("sex", integer(row, "sex"));
        member.addProperty("level", 0);
        member.addProperty("ytypevt", integer(row, "mtype"));
        member.addProperty("ytypename", "");
        return member;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String str(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int integer(JsonObject row, String field) {
        try {
            return Integer.parseInt(str(row, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
