package server;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Part of the app's server stand-in: the paid courses (/finance/*, see StandInServer). A course is a
 * live its anchor sells (table "course", keyed by course_id): only a test's own call (course) makes
 * one, with its price in coins, its 30-day package price (0: none) and its free preview, as no
 * screen of the app creates courses. Its live then plays as a course (play_type 1). A course or a
 * package is bought in coins from the buyer's wallet (refused with 金币不足 beyond the balance) and
 * kept as table "course_order" (a package: "course_pkg", the seller's courses for 30 days); the
 * seconds watched are kept as "course_watch" and count against the free preview.
 */
public final class FinancePaths {
    private static final long PACKAGE_SECONDS = 30L * 24 * 3600;

    private FinancePaths() {
    }

    /** Marks the live of scid as a course: for tests only; nothing in the stand-in calls it. Returns its course_id. */
    public static long course(Store store, String scid, long price, long packagePrice, int freeSeconds) {
        JsonObject live = LivePaths.live(store, scid);
        JsonObject course = new JsonObject();
        course.addProperty("scid", scid);
        course.add("seller_id", live.get("memberid"));
        course.addProperty("price", price);
        course.addProperty("package_price", packagePrice);
        course.addProperty("free_seconds", freeSeconds);
        synchronized (store) {
            live.addProperty("play_type", 1);
            return store.insert("course", "course_id", course);
        }
    }

    static void register(StandInServer server) {
        Store store = server.store;
        server.handle("/finance/course/query_via_scid", FinancePaths::query);
        server.handle("/finance/order/create", c -> {
            long buyer = c.requireMember().get("memberid").getAsLong();
            JsonObject course = requireCourse(c);
            long courseId = course.get("course_id").getAsLong();
            synchronized (store) {
                // a course bought once stays bought
                JsonObject order = order(store, buyer, courseId);
                if (order == null) {
                    WalletPaths.spend(store, buyer, course.get("price").getAsLong());
                    order = new JsonObject();
                    order.addProperty("buyer_id", buyer);
                    order.add("seller_id", course.get("seller_id"));
                    order.addProperty("course_id", courseId);
                    order.add("real_fee", course.get("price"));
                    order.addProperty("time", System.currentTimeMillis());
                    store.insert("course_order", "order_id", order);
                }
                return order;
            }
        });
        server.handle("/finance/order/pkg_create", c -> {
            long buyer = c.requireMember().get("memberid").getAsLong();
            JsonObject course = requireCourse(c);
            long price = course.get("package_price").getAsLong();
            if (price <= 0) {
                throw new Refusal(0, "该课程没有包月");
            }
            JsonObject pkg = new JsonObject();
            synchronized (store) {
                WalletPaths.spend(store, buyer, price);
                long now = System.currentTimeMillis() / 1000;
                JsonObject current = activePackage(store, buyer, course.get("seller_id").getAsLong());
                pkg.addProperty("buyer_id", buyer);
                pkg.add("seller_id", course.get("seller_id"));
                pkg.addProperty("course_pkg_type", c.str("course_pkg_type"));
                pkg.addProperty("real_fee", price);
                pkg.addProperty("starttime", now);
                pkg.addProperty("endtime", (current == null ? now : current.get("endtime").getAsLong()) + PACKAGE_SECONDS);
                store.insert("course_pkg", "order_id", pkg);
            }
            return pkg;
        });
        server.handle("/finance/course/watched_save", c -> {
            long member = c.requireMember().get("memberid").getAsLong();
            JsonObject course = requireCourse(c);
            JsonObject watch = new JsonObject();
            watch.addProperty("memberid", member);
            watch.add("course_id", course.get("course_id"));
            watch.addProperty("seconds", Math.max(0, c.lng("watched_seconds", 0)));
            watch.addProperty("time", System.currentTimeMillis());
            store.insert("course_watch", "id", watch);
            JsonObject reply = new JsonObject();
            reply.add("course_id", course.get("course_id"));
            reply.addProperty("watched_seconds", watched(store, member, course.get("course_id").getAsLong()));
            return reply;
        });
    }

    /** The course of a live as the course view reads it (LiveBean's course fields), for the calling member. */
    private static Object query(Call call) throws Refusal {
        JsonObject live = LivePaths.live(call.store, call.str("scid"));
        List<JsonObject> courses = call.store.where("course", "scid", call.str("scid"));
        if (live == null || courses.isEmpty()) {
            throw new Refusal(0, "课程不存在");
        }
        JsonObject course = courses.get(0);
        long buyer = call.memberId();
        long courseId = course.get("course_id").getAsLong();
        long seller = course.get("seller_id").getAsLong();
        JsonObject bean = LivePaths.liveBean(call, live);
        bean.addProperty("course_id", courseId);
        bean.addProperty("seller_id", seller);
        bean.add("course_title", live.get("title"));
        bean.addProperty("course_summary", "");
        bean.addProperty("course_tag", "");
        bean.addProperty("buy_note", "");
        // a live course can be had in the seller's package; an ended one only alone
        bean.addProperty("course_stage", live.get("status").getAsInt() == 10 ? 2 : 3);
        bean.add("course_status", live.get("status"));
        bean.add("start_time", live.get("starttime"));
        bean.add("end_time", live.get("endtime"));
        bean.addProperty("price", course.get("price").getAsString());
        bean.addProperty("discount_fee", 0);
        bean.addProperty("total_num", 1);
        bean.addProperty("live_total", "1");
        bean.addProperty("subscribe_total", call.store.where("course_order", "course_id", courseId).size());
        bean.addProperty("pay_status", course.get("price").getAsLong() > 0 ? 1 : 2);
        bean.addProperty("is_paid", order(call.store, buyer, courseId) != null ? 2 : 1);
        long packagePrice = course.get("package_price").getAsLong();
        JsonObject pkg = activePackage(call.store, buyer, seller);
        bean.addProperty("pay_status_pkg", packagePrice > 0 ? 1 : 2);
        bean.addProperty("real_fee_pkg", packagePrice);
        bean.addProperty("total_fee_pkg", packagePrice);
        bean.addProperty("discount_fee_pkg", 0);
        bean.addProperty("is_paid_pkg", pkg == null ? 1 : 2);
        bean.addProperty("paid_active_statrtime", pkg == null ? 0 : pkg.get("starttime").getAsLong());
        bean.addProperty("paid_active_endtime", pkg == null ? 0 : pkg.get("endtime").getAsLong());
        int free = course.get("free_seconds").getAsInt();
        bean.addProperty("free_watch_seconds", free);
        bean.addProperty("remain_seconds", Math.max(0, free - watched(call.store, buyer, courseId)));
        return bean;
    }

    private static JsonObject requireCourse(Call call) throws Refusal {
        JsonObject course = call.store.rows("course").get(call.lng("course_id", 0));
        if (course == null) {
            throw new Refusal(0, "课程不存在");
        }
        return course;
    }

    /** The buyer's order of the course, or null. */
    private static JsonObject order(Store store, long buyer, long courseId) {
        for (JsonObject order : store.where("course_order", "course_id", courseId)) {
            if (order.get("buyer_id").getAsLong() == buyer) {
                return order;
            }
        }
        return null;
    }

    /** The buyer's package of the seller's courses running now, or null. */
    private static JsonObject activePackage(Store store, long buyer, long seller) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject active = null;
        for (JsonObject pkg : store.where("course_pkg", "buyer_id", buyer)) {
            if (pkg.get("seller_id").getAsLong() == seller && pkg.get("endtime").getAsLong() > now) {
                active = pkg;
            }
        }
        return active;
    }

    private static long watched(Store store, long member, long courseId) {
        long seconds = 0;
        for (JsonObject watch : store.where("course_watch", "course_id", courseId)) {
            seconds += watch.get("memberid").getAsLong() == member ? watch.get("seconds").getAsLong() : 0;
        }
        return seconds;
    }
}
