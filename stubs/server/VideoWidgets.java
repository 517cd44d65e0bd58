package server;

import static server.VideoPaths.NEWEST;
import static server.VideoPaths.num;
import static server.VideoPaths.o;
import static server.VideoPaths.on;
import static server.VideoPaths.page;
import static server.VideoPaths.rows;
import static server.VideoPaths.sorted;
import static server.VideoPaths.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the app's server stand-in, videos family: the widgets (slide banners, app info for the
 * authorization screen, collects, report and feedback), the app's own ad lists and the shop. Banners,
 * apps, ads, report and feedback types are the seed's "slides", "apps", "adv", "report_types" and
 * "feedback_types" (none of the first three by default). Rows "collect" {memberid, type (1 song, 2
 * album), did, time}, "report" {memberid, content, rctype, rtype, remark, to, time}, "feedback"
 * {memberid, content, contact, type, did, time}, "play_report" (what the players report: scid, uuid, total_time, ...);
 * the shop's "product" rows are written by nothing.
 */
final class VideoWidgets {
    private VideoWidgets() {
    }

    static void register(StandInServer s) {
        on(s, "/widget/api/get_slide", c -> seed(c, "slides", "posid", c.str("posid", "1")));
        on(s, "/widget/api/get_appinfo", c -> {
            JsonObject app = seed(c, "apps", "appid", c.str("appid"));
            if (app == null || !text(app, "secretkey").equals(c.str("secretkey"))) {
                throw new Refusal(404, "应用不存在");
            }
            return o("appid", app.get("appid"), "appname", app.get("appname"), "appico", app.get("appico"));
        });
        on(s, "/widget/api/collect", c -> {
            long me = num(c.requireMember(), "memberid");
            if (c.str("did").isEmpty()) {
                throw new Refusal(400, "收藏失败");
            }
            if (collects(c, me, c.integer("type", 1)).stream().noneMatch(r -> text(r, "did").equals(c.str("did")))) {
                c.store.insert("collect", "id", o("memberid", me, "type", c.integer("type", 1), "did", c.str("did"), "time", System.currentTimeMillis()));
            }
            return null;
        });
        on(s, "/widget/api/delete_collect", c -> {
            long me = num(c.requireMember(), "memberid");
            synchronized (c.store) {
                collects(c, me, c.integer("type", 1)).stream().filter(r -> text(r, "did").equals(c.str("did"))).forEach(r -> c.store.rows("collect").remove(num(r, "id")));
            }
            return null;
        });
        on(s, "/widget/api/get_collects", c -> {
            boolean songs = c.integer("type", 2) == 1;
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject r : sorted(collects(c, num(c.requireMember(), "memberid"), songs ? 1 : 2), NEWEST)) {
                JsonObject item = songs ? VideoPaths.music(c.store, num(r, "did")) : album(c, text(r, "did"));
                if (item != null) {
                    item = item.deepCopy();
                    item.addProperty("iscollect", 1);
                    found.add(item);
                }
            }
            return c.page(found);
        });
        on(s, "/widget/api/get_report_type", c -> c.store.seedList("report_types"));
        on(s, "/widget/api/report", c -> {
            long me = num(c.requireMember(), "memberid");
            if (c.str("content").isEmpty() || seed(c, "report_types", "id", c.str("rtype")) == null) {
                throw new Refusal(400, "请选择举报原因");
            } else if (!rows(c.store, "report", r -> num(r, "memberid") == me && text(r, "content").equals(c.str("content"))
                    && text(r, "rctype").equals(c.str("rctype"))).isEmpty()) {
                throw new Refusal(404, "已经举报过该内容了");
            }
            c.store.insert("report", "id", o("memberid", me, "content", c.str("content"), "rctype", c.str("rctype"), "rtype", c.str("rtype"),
                    "remark", c.str("remark"), "to", c.str("to"), "time", System.currentTimeMillis()));
            return null;
        });
        on(s, "/widget/api/feedback", c -> {
            if (c.str("content").trim().isEmpty()) {
                throw new Refusal(400, "反馈内容不能为空");
            } else if (seed(c, "feedback_types", "id", c.str("type", "0")) == null) {
                throw new Refusal(400, "反馈类型不正确");
            }
            c.store.insert("feedback", "id", o("memberid", c.memberId(), "content", c.str("content"), "contact", c.str("contact"),
                    "type", c.str("type", "0"), "did", c.str("did"), "time", System.currentTimeMillis()));
            return null;
        });
        on(s, "/adv/api/get_adv", c -> {
            JsonObject slots = new JsonObject();
            for (String pos : c.str("pos").split(",")) {
                JsonObject slot = seed(c, "adv", "pos", pos);
                if (slot != null) {
                    slots.add(pos, slot);
                }
            }
            return slots;
        });
        on(s, "/adv/api/get_live_adv", c -> {
            JsonObject slot = seed(c, "adv", "pos", "live");
            return o("list", slot == null ? new JsonArray() : slot.get("list"));
        });
        on(s, "/adv/api/get_live_adv_data", c -> {
            JsonObject slot = seed(c, "adv", "pos", "live");
            for (JsonElement ad : slot == null ? new JsonArray() : slot.getAsJsonArray("list")) {
                if (text(ad.getAsJsonObject(), "advid").equals(c.str("ad_id"))) {
                    return ad;
                }
            }
            throw new Refusal(404, "广告不存在");
        });
        // the players' play report (VideoPlayRequest, on its own host), read as plain JSON
        on(s, "/vq/v2_play.json", c -> {
            c.gzip = false;
            return AccountPaths.note(c, "play_report");
        });
        on(s, "/shop/api/get_weibo_product", c -> {
            JsonObject product = VideoPaths.first(rows(c.store, "product", p -> num(p, "memberid") == c.lng("memberid", 0)));
            return o("with_product", product == null ? 0 : 1, "product_link", product == null ? "" : text(product, "link"), "product", product);
        });
    }

    /** The entry of a seed section whose field has this value, or null. */
    private static JsonObject seed(Call c, String section, String field, String value) {
        for (JsonElement entry : c.store.seedList(section)) {
            if (text(entry.getAsJsonObject(), field).equals(value)) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> collects(Call c, long me, int type) {
        return rows(c.store, "collect", r -> num(r, "memberid") == me && num(r, "type") == type);
    }

    /** A collected album as MusicLibItemAlbumsCategoryModel reads it, from the seed's "albums" or "music_classes". */
    private static JsonObject album(Call c, String id) {
        JsonObject album = seed(c, "albums", "classid", id);
        return album != null ? album : seed(c, "music_classes", "classid", id);
    }
}
