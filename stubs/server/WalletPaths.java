package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tv.garvoza.base.util.ConstantKey;
import unnamed.AesCipher;

/**
 * Part of the app's server stand-in: the money paths (see StandInServer). Gifts, coin products and
 * exchange choices come from the seed. Wallets ("wallet", key memberid) start at 0, and only a
 * test's own call (credit) gives coins. A paid gift moves the sender's coins to the receiver as
 * diamonds (the gift's "diamond"): the receiver's earnings, which are exchanged for coins or
 * withdrawn as cash (the seed's "withdraw" rules: rate, daily cap; the bound phone and its SMS code needed). Top-up only
 * makes an order: paying it is Alipay's, which the app stops before. Red packets share their coins
 * among the room's openers; coupons and free gifts are operators' grants, of which none exist here.
 */
public final class WalletPaths {
    private WalletPaths() {
    }

    /** Gives a member coins: for tests only; nothing in the stand-in calls it. */
    public static void credit(Store store, long memberId, long coins) {
        synchronized (store) {
            add(wallet(store, memberId), "goldcoin", coins);
        }
    }

    static void register(StandInServer server) {
        Store store = server.store;
        JsonArray gifts = store.seedList("gifts");
        for (JsonElement g : gifts) {
            JsonObject gift = g.getAsJsonObject();
            gift.addProperty("cover", store.putFile(".png", Store.solidPng(Integer.parseInt(gift.remove("color").getAsString().substring(1), 16))));
        }
        server.handle("/gift/api/get_gift_all", c -> giftList(gifts, null));
        server.handle("/gift/api/get_xkx_gift_list", c -> giftList(gifts, "video"));
        server.handle("/gift/api/get_gift_custom", c -> {
            JsonArray ids = new JsonArray();
            for (JsonElement g : gifts) {
                int type = g.getAsJsonObject().get("type").getAsInt();
                if (type == 0 || type == 3) {
                    ids.add(g.getAsJsonObject().get("giftid").getAsString());
                }
            }
            return ids;
        });
        server.handle("/gift/api/buy_gift", c -> {
            long from = c.requireMember().get("memberid").getAsLong();
            long to = c.lng("toid", 0);
            if (to == from || store.rows("member").get(to) == null) {
                throw new Refusal(0, to == from ? "不能给自己送礼物" : "用户不存在");
            }
            JsonObject gift = gift(gifts, c.integer("giftid", 0));
            int amount = Math.max(1, c.integer("amount", 1));
            long price = gift.get("goldcoin").getAsLong() * amount;
            synchronized (store) {
                spend(store, from, price);
                JsonObject receiver = wallet(store, to);
                long diamonds = gift.get("diamond").getAsLong() * amount;
                add(receiver, "diamond", diamonds);
                add(receiver, "totaldiamond", diamonds);
                JsonObject row = new JsonObject();
                row.addProperty("fromid", from);
                row.addProperty("toid", to);
                row.addProperty("giftid", gift.get("giftid").getAsInt());
                row.addProperty("amount", amount);
                row.addProperty("goldcoin", price);
                row.addProperty("diamond", diamonds);
                row.addProperty("scid", c.str("scid"));
                row.addProperty("message", c.str("message"));
                row.addProperty("time", System.currentTimeMillis());
                store.insert("gift", "id", row);
            }
            if (LivePaths.live(store, c.str("scid")) != null) {
                LiveChat.broadcastGift(server, c.str("scid"), from, gift.get("giftid").getAsInt(), amount, gift.get("diamond").getAsLong() * amount);
                if (!c.str("message").trim().isEmpty()) {
                    LiveChat.danmaku(server, c.str("scid"), from, c.str("message").trim());
                }
            }
            return walletReply(store, c.member());
        });
        server.handle("/gift/api/buy_free_gift", c -> {
            c.requireMember();
            throw new Refusal(0, "免费礼物已用完");
        });
        server.handle("/activity/api/get_member_giftnum", c -> {
            c.requireMember();
            JsonObject free = new JsonObject();
            for (JsonElement g : gifts) {
                if (g.getAsJsonObject().has("free")) {
                    free.add("giftid", g.getAsJsonObject().get("giftid"));
                    free.addProperty("giftnum", 0);
                    free.addProperty("giftshow", 1);
                    free.add("gifticon", g.getAsJsonObject().get("cover"));
                    free.add("freeicon", g.getAsJsonObject().get("cover"));
                    free.addProperty("gifturl", "");
                }
            }
            return free;
        });
        server.handle("/gift/api/list_of_coupon", c -> {
            c.requireMember();
            return new JsonArray();
        });
        server.handle("/redPacket/api/buy", c -> {
            unseal(c);
            long from = c.requireMember().get("memberid").getAsLong();
            JsonObject gift = gift(gifts, c.integer("giftid", 0));
            if (!c.str("couponnum").isEmpty()) {
                throw new Refusal(0, "红包券不足");
            }
            int type = gift.get("type").getAsInt();
            if (type != 2 && type != 3) {
                throw new Refusal(0, "不是红包");
            }
            JsonObject packet = new JsonObject();
            synchronized (store) {
                spend(store, from, gift.get("goldcoin").getAsLong());
                packet.addProperty("scid", c.str("scid"));
                packet.addProperty("fromid", from);
                packet.addProperty("giftid", gift.get("giftid").getAsInt());
                packet.addProperty("timestamp", System.currentTimeMillis());
                packet.addProperty("left", gift.get("goldcoin").getAsLong());
                packet.addProperty("parts", gift.has("parts") ? gift.get("parts").getAsInt() : 1);
                packet.add("opened", new JsonArray());
                store.insert("red_packet", "id", packet);
            }
            JsonObject message = packet.deepCopy();
            message.remove("opened");
            message.addProperty("type", 7);
            message.addProperty("memberid", from);
            message.add("nickname", c.member().get("nickname"));
            message.add("avatar", c.member().get("avatar"));
            message.add("gifttype", gift.get("type"));
            message.add("count", packet.get("parts"));
            message.add("packetGoldCoin", gift.get("goldcoin"));
            message.add("pic1", gift.get("cover"));
            LiveChat.sendToRoom(server, c.str("scid"), 204, message);
            return gift;
        });
        Handler open = c -> {
            unseal(c);
            JsonObject member = c.requireMember();
            long me = member.get("memberid").getAsLong();
            JsonObject packet = null;
            for (JsonObject p : store.where("red_packet", "fromid", c.lng("fromid", 0))) {
                if (p.get("scid").getAsString().equals(c.str("scid")) && p.get("timestamp").getAsString().equals(c.str("timestamp"))) {
                    packet = p;
                }
            }
            if (packet == null) {
                throw new Refusal(0, "红包不存在");
            }
            JsonObject reply = new JsonObject();
            long share = 0;
            synchronized (store) {
                JsonArray opened = packet.getAsJsonArray("opened");
                for (JsonElement o : opened) {
                    if (o.getAsJsonObject().get("memberid").getAsLong() == me) {
                        throw new Refusal(0, "已经抢过这个红包了");
                    }
                }
                long left = packet.get("left").getAsLong();
                int partsLeft = packet.get("parts").getAsInt() - opened.size();
                share = partsLeft <= 0 ? 0 : partsLeft == 1 ? left : left / partsLeft;
                packet.addProperty("left", left - share);
                add(wallet(store, me), "goldcoin", share);
                JsonObject lucky = new JsonObject();
                lucky.addProperty("memberid", me);
                lucky.addProperty("money", share);
                JsonObject info = new JsonObject();
                info.add("nickname", member.get("nickname"));
                info.add("avatar", member.get("avatar"));
                lucky.add("info", info);
                opened.add(lucky);
                reply.add("luckylist", opened.deepCopy());
                JsonObject wallet = wallet(store, me);
                JsonObject walletInfo = new JsonObject();
                walletInfo.add("diamond", wallet.get("diamond"));
                walletInfo.add("goldcoin", wallet.get("goldcoin"));
                reply.add("walletinfo", walletInfo);
            }
            reply.addProperty("balance", share);
            // The other open's parser (OpenRedPacketRequest) reads the packet as a TicketBean.
            reply.add("type", gift(gifts, packet.get("giftid").getAsInt()).get("type"));
            reply.add("giftid", packet.get("giftid"));
            return c.path.endsWith("/bind") || c.params.containsKey("isbind") ? (Object) String.valueOf(share) : reply;
        };
        server.handle("/redPacket/api/open", open);
        server.handle("/redPacket/api/bind", open);
        server.handle("/live/api/sent_red_packet_money", c -> {
            // A replay's red-packet money is claimed with the key its live carries; the stand-in's lives carry none.
            c.requireMember();
            JsonObject live = LivePaths.live(store, c.str("scid"));
            if (live == null || !live.has("secretkey") || c.str("secretkey").isEmpty() || !live.get("secretkey").getAsString().equals(c.str("secretkey"))) {
                throw new Refusal(0, "密钥无效");
            }
            return null;
        });
        Handler walletPath = c -> walletReply(store, c.requireMember());
        server.handle("/wallet/api/get_wallet", walletPath);
        server.handle("/wallet/api/get_simple_wallet", walletPath);
        // the wallet's help pages, which the wallet answer links
        server.handle("/wallet/questions", c -> AccountPaths.page(c, "常见问题：金币用于送礼物，收到的钻石可兑换金币或提现。"));
        server.handle("/wallet/subsidy_rules", c -> AccountPaths.page(c, "补贴规则：充值金币时按商品所示另得补贴金币。"));
        server.handle("/wallet/api/get_replay_wallet", c -> {
            unseal(c);
            JsonObject wallet = wallet(store, c.lng("memberid", 0));
            JsonObject income = new JsonObject();
            income.add("giftincomesum", wallet.get("totaldiamond"));
            income.add("giftgetgoldcoin", wallet.get("totaldiamond"));
            return income;
        });
        server.handle("/inpour/api/get_product_list", c -> {
            JsonObject products = new JsonObject();
            products.add("goldcoin", wallet(store, c.requireMember().get("memberid").getAsLong()).get("goldcoin"));
            products.add("list", store.seedList("coin_products"));
            return products;
        });
        server.handle("/inpour/api/create_inpour_order", c -> {
            long me = c.requireMember().get("memberid").getAsLong();
            JsonObject product = find(store.seedList("coin_products"), "productid", c.integer("productid", 0), "商品不存在");
            JsonObject order = new JsonObject();
            order.addProperty("memberid", me);
            order.addProperty("paytype", c.str("paytype"));
            order.addProperty("money", new BigDecimal(product.get("price").getAsString()).movePointRight(2).longValue());
            order.add("goldcoin", product.get("goldcoin"));
            order.addProperty("paid", false);
            long id = store.insert("inpour_order", "orderid", order);
            JsonObject reply = order.deepCopy();
            reply.addProperty("orderid", String.valueOf(id));
            reply.addProperty("orderInfo", "out_trade_no=\"" + id + "\"&subject=\"" + product.get("goldcoin") + "金币\"&total_fee=\"" + product.get("price").getAsString() + "\"");
            reply.addProperty("sign", "");
            return reply;
        });
        server.handle("/outpour/api/create_outpour_order", c -> {
            JsonObject member = c.requireMember();
            long me = member.get("memberid").getAsLong();
            String phone = member.has("mobile") ? member.get("mobile").getAsString() : "";
            long money = c.lng("money", 0);
            boolean sent = false;
            for (JsonObject sms : store.where("sms", "mobile", phone)) {
                sent |= sms.get("code").getAsString().equals(c.str("checkcode")) && System.currentTimeMillis() - sms.get("time").getAsLong() < 30 * 60 * 1000;
            }
            if (phone.isEmpty() || !phone.equals(c.str("mobile"))) {
                throw new Refusal(0, phone.isEmpty() ? "请先绑定手机" : "手机号与绑定的不一致");
            } else if (!sent) {
                throw new Refusal(410, "验证码错误");
            } else if (money <= 0 || money > todayCap(store, me) * 100) {
                throw new Refusal(0, money <= 0 ? "请输入有效的提现金额" : "超出今日可提现金额");
            }
            JsonObject row = new JsonObject();
            synchronized (store) {
                JsonObject wallet = wallet(store, me);
                add(wallet, "diamond", -((money * rule(store, "diamonds_per_yuan") + 99) / 100));
                row.addProperty("memberid", me);
                row.addProperty("money", money);
                row.addProperty("type", c.integer("type", 0));
                row.addProperty("account", c.str("type").equals("1") ? c.str("openid") : c.str("account"));
                row.addProperty("realname", c.str("realname"));
                row.addProperty("status", 0);
                row.addProperty("time", System.currentTimeMillis());
                store.insert("outpour", "id", row);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("outmoney", money);
            reply.addProperty("outrealname", c.str("realname"));
            return reply;
        });
        server.handle("/outpour/api/get_outpour_history", c -> {
            long me = c.requireMember().get("memberid").getAsLong();
            List<JsonObject> records = new ArrayList<JsonObject>();
            long sum = 0;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            List<JsonObject> rows = store.where("outpour", "memberid", me);
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject row = rows.get(i);
                JsonObject record = new JsonObject();
                record.addProperty("msg", row.get("type").getAsInt() == 1 ? "提现到微信" : "提现到支付宝");
                record.addProperty("date", format.format(new Date(row.get("time").getAsLong())));
                record.addProperty("money", yuan(row.get("money").getAsLong()));
                record.add("status", row.get("status"));
                records.add(record);
                sum += row.get("money").getAsLong();
            }
            JsonObject page = c.page(records);
            page.addProperty("sum", yuan(sum));
            return page;
        });
        server.handle("/exchange/api/get_exchange_list", c -> {
            unseal(c);
            JsonObject list = new JsonObject();
            list.add("diamondsum", wallet(store, c.requireMember().get("memberid").getAsLong()).get("diamond"));
            list.add("list", store.seedList("exchange_products"));
            return list;
        });
        server.handle("/exchange/api/exchange_goldcoin", c -> {
            unseal(c);
            long me = c.requireMember().get("memberid").getAsLong();
            JsonObject choice = find(store.seedList("exchange_products"), "id", c.integer("exchangeid", 0), "兑换项不存在");
            synchronized (store) {
                JsonObject wallet = wallet(store, me);
                if (wallet.get("diamond").getAsLong() < choice.get("diamond").getAsLong()) {
                    throw new Refusal(0, "钻石不足");
                }
                add(wallet, "diamond", -choice.get("diamond").getAsLong());
                add(wallet, "goldcoin", choice.get("goldcoin").getAsLong());
            }
            JsonObject reply = walletReply(store, c.member());
            reply.remove("exchangeday");
            return reply;
        });
        server.handle("/gift/api/get_member_gift", c -> giftRows(c, store.where("gift", "toid", c.requireMember().get("memberid").getAsLong()), gifts));
        server.handle("/gift/api/get_video_gift", c -> giftRows(c, store.where("gift", "scid", c.str("videoid")), gifts));
    }

    /** The wallet row of a member, made (all at 0) on first use. */
    static JsonObject wallet(Store store, long memberId) {
        synchronized (store) {
            JsonObject wallet = store.rows("wallet").get(memberId);
            if (wallet == null) {
                wallet = new JsonObject();
                wallet.addProperty("memberid", memberId);
                for (String field : new String[]{"goldcoin", "diamond", "totaldiamond", "givegoldcoin"}) {
                    wallet.addProperty(field, 0L);
                }
                store.insert("wallet", "memberid", wallet);
            }
            return wallet;
        }
    }

    private static void add(JsonObject row, String field, long amount) {
        row.addProperty(field, row.get(field).getAsLong() + amount);
    }

    /** Takes coins from a wallet; refused, as the app shows it, when the balance is short. */
    static void spend(Store store, long memberId, long coins) throws Refusal {
        JsonObject wallet = wallet(store, memberId);
        if (wallet.get("goldcoin").getAsLong() < coins) {
            throw new Refusal(0, "金币不足");
        }
        add(wallet, "goldcoin", -coins);
        add(wallet, "givegoldcoin", coins);
    }

    /** The wallet as WalletBean reads it; cash is the diamonds at the seed's rate. */
    private static JsonObject walletReply(Store store, JsonObject member) {
        long me = member.get("memberid").getAsLong();
        JsonObject reply = wallet(store, me).deepCopy();
        float rate = rule(store, "diamonds_per_yuan");
        Calendar month = Calendar.getInstance();
        month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
        long diamondMonth = 0;
        for (JsonObject gift : store.where("gift", "toid", me)) {
            diamondMonth += gift.get("time").getAsLong() >= month.getTimeInMillis() ? gift.get("diamond").getAsLong() : 0;
        }
        reply.addProperty("diamondmonth", diamondMonth);
        reply.add("giftincomesum", reply.get("totaldiamond"));
        reply.addProperty("totalcash", reply.get("diamond").getAsLong() / rate);
        reply.addProperty("overallcash", reply.get("totaldiamond").getAsLong() / rate);
        reply.addProperty("exchangeday", todayCap(store, me));
        reply.addProperty("mobile", member.has("mobile") ? member.get("mobile").getAsString() : "");
        reply.addProperty("questions", StandInServer.current().url() + "/wallet/questions");
        reply.addProperty("subsidyrules", StandInServer.current().url() + "/wallet/subsidy_rules");
        reply.addProperty("isopen", 1);
        return reply;
    }

    /** Whole yuan a member may still withdraw today: the daily cap less today's, within the cash held. */
    private static long todayCap(Store store, long memberId) {
        Calendar today = Calendar.getInstance();
        today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE), 0, 0, 0);
        long cap = rule(store, "daily_cap_yuan") * 100;
        for (JsonObject out : store.where("outpour", "memberid", memberId)) {
            cap -= out.get("time").getAsLong() >= today.getTimeInMillis() ? out.get("money").getAsLong() : 0;
        }
        long cash = wallet(store, memberId).get("diamond").getAsLong() * 100 / rule(store, "diamonds_per_yuan");
        return Math.max(0, Math.min(cap, cash) / 100);
    }

    private static long rule(Store store, String name) {
        return store.seed.getAsJsonObject("withdraw").get(name).getAsLong();
    }

    /** The video or live id a gift was sent in, as a number (-1 if it is none). */
    static long scid(JsonObject gift) {
        try {
            return Long.parseLong(gift.get("scid").getAsString());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }

    /** Adds the fields of a payparams-only request (AES with the request classes' key) to its params. */
    private static void unseal(Call c) {
        String clear = AesCipher.decrypt(ConstantKey.getKey563(), c.str("payparams"));
        for (String pair : clear == null ? new String[0] : clear.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                c.params.putIfAbsent(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }

    private static JsonObject find(JsonArray rows, String field, int id, String missing) throws Refusal {
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get(field).getAsInt() == id) {
                return row.getAsJsonObject();
            }
        }
        throw new Refusal(0, missing);
    }

    private static JsonObject gift(JsonArray gifts, int id) throws Refusal {
        return find(gifts, "giftid", id, "礼物不存在");
    }

    /** GiftResponseBean: the gifts (those marked with the flag, if one is named); hidden ones apart. */
    private static JsonObject giftList(JsonArray gifts, String flag) {
        JsonArray list = new JsonArray();
        JsonArray hidden = new JsonArray();
        for (JsonElement g : gifts) {
            JsonObject gift = g.getAsJsonObject();
            if (flag == null || gift.has(flag)) {
                (gift.has("hidden") ? hidden : list).add(gift);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("giftVersion", gifts.size());
        reply.add("list", list);
        reply.add("nodisplay", hidden);
        return reply;
    }

    /** Gifts received, newest first, each with its sender and gift as the gift lists read them. */
    private static JsonObject giftRows(Call c, List<JsonObject> sent, JsonArray gifts) throws Refusal {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (int i = sent.size() - 1; i >= 0; i--) {
            JsonObject gift = sent.get(i);
            JsonObject row = AccountPaths.publicMember(c.store, gift.get("fromid").getAsLong());
            row = row == null ? new JsonObject() : row;
            JsonObject seed = gift(gifts, gift.get("giftid").getAsInt());
            row.add("giftid", seed.get("giftid"));
            row.add("giftname", seed.get("name"));
            row.add("giftcover", seed.get("cover"));
            row.addProperty("createtime", gift.get("time").getAsLong() / 1000);
            JsonObject video = c.store.rows("video").get(scid(gift));
            if (video != null) {
                row.add("videoid", video.get("videoid"));
                row.add("videocover", video.get("cover"));
            }
            rows.add(row);
        }
        return c.page(rows);
    }
}
