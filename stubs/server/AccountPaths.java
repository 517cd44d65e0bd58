package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.module.ModuleDescriptor.Version;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import unnamed.AesCipher;

/**
 * Part of the app's server stand-in: the account and member paths (see StandInServer), with the
 * follow, black and list paths in AccountLists. A member registers with a phone, the SMS code
 * send_sms prints in the log (nothing is sent) and a password, or with a third-party id; each
 * sign-in gives an access token. A member row holds what MemberModel reads, its profile extras
 * under "ext" and what it keeps to itself (password, bound ids, contacts, settings) under "private".
 */
public final class AccountPaths {
    /** The keys the request classes encrypt _field with (CommonUtils, the live library's). */
    private static final String[] FIELD_KEYS = {"<ENCRYPTION_KEY>", "<AES_KEY>"};
    private static final String[] EXT = {"truename", "qq", "weixin", "weibo", "address", "vocation", "vocation_ext"};
    private static final JsonObject SETTINGS = new JsonParser().parse("{push_friend:1,push_comment:1,push_fans:1,"
            + "push_dig:1,push_pm:1,push_video:1,member_comment:0,is_download:1}").getAsJsonObject();
    private static final Random RANDOM = new Random();

    private AccountPaths() {
    }

    static void register(StandInServer server) {
        Store store = server.store;
        // the app's download address ("{apk}") is the placeholder package check_version hands out
        String apk = store.putFile(".apk", "update package placeholder".getBytes(StandardCharsets.UTF_8));
        server.handle("/common/api/config", c -> new JsonParser().parse(config(c, "config").toString().replace("{apk}", apk)));
        server.handle("/common/api/code_config", c -> config(c, "code_config"));
        // keeps the device report (HardwareInfo's "data") it is sent with
        server.handle("/common/api/hk_config", c -> {
            note(c, "device");
            return config(c, "hk_config");
        });
        server.handle("/common/api/get_url_white_list", c -> config(c, "url_white_list"));
        // the seed's "version" (the latest release) when it is newer than the app's; else refused
        server.handle("/common/api/check_version", c -> {
            JsonObject latest = store.seed.getAsJsonObject("version").deepCopy();
            if (Version.parse(latest.get("version").getAsString()).compareTo(Version.parse(c.sec.getOrDefault("_appversion", "0"))) <= 0) {
                throw new Refusal(0, "已经是最新版本了");
            }
            latest.addProperty("url", apk);
            return latest;
        });
        server.handle("/common/api/share_statistics", c -> note(c, "share"));
        server.handle("/member/api/report_share", c -> note(c, "share"));
        server.handle("/common/api/upload_file", AccountPaths::upload);
        server.handle("/common/api/upload_headface", AccountPaths::upload);
        server.handle("/member/api/get_country_code", c -> store.seedList("countries"));
        server.handle("/huangka/member/get_country_code", c -> store.seedList("countries"));
        // the client address lookup (HardwareInfo, pv.sohu.com): the caller's address as a script line
        server.handle("/cityjson", c -> c.raw(("var returnCitySN = " + object("cip", c.address) + ";").getBytes(StandardCharsets.UTF_8),
                "text/html; charset=utf-8"));
        server.handle("/member/agreement", c -> page(c, "用户协议：本机的服务替身不收集任何信息。"));
        server.handle("/member/zm_quick", c -> page(c, "芝麻认证在此不可用。"));

        server.handle("/common/api/send_sms", c -> {
            String mobile = mobile(c.str("mobile"));
            if (mobile.isEmpty()) {
                throw new Refusal(400, "请输入正确的手机号");
            }
            JsonObject sms = new JsonObject();
            sms.addProperty("mobile", mobile);
            sms.addProperty("code", String.format("%04d", RANDOM.nextInt(10000)));
            sms.addProperty("time", System.currentTimeMillis());
            store.insert("sms", "id", sms);
            c.server.log("SMS code for " + mobile + ": " + sms.get("code").getAsString());
            c.msg = "验证码已发送";
            return null;
        });
        server.handle("/member/api/mregister", c -> {
            Map<String, String> field = field(c);
            String mobile = mobile(field.get("loginname"));
            if (mobile.isEmpty() || byMobile(store, mobile) != null) {
                throw mobile.isEmpty() ? new Refusal(400, "请输入正确的手机号") : new Refusal(409, "该手机号已注册");
            }
            checkCode(c, mobile, field.containsKey("checkcode") ? field.get("checkcode") : c.str("checkcode"));
            JsonObject member = newMember(store);
            member.addProperty("mobile", mobile);
            secret(member).addProperty("password", field.get("password"));
            return self(c, member, signIn(store, member));
        });
        server.handle("/member/api/login", c -> {
            Map<String, String> field = field(c);
            JsonObject member = byMobile(store, mobile(field.get("loginname")));
            if (member == null) {
                throw new Refusal(404, "该手机号未注册");
            }
            String password = str(secret(member), "password");
            if (password.isEmpty() || !password.equals(field.get("password"))) {
                throw new Refusal(401, "手机号或密码错误");
            }
            return self(c, member, signIn(store, member));
        });
        server.handle("/member/api/forget_password", c -> {
            Map<String, String> field = field(c);
            String mobile = mobile(field.get("loginname"));
            JsonObject member = byMobile(store, mobile);
            if (member == null) {
                throw new Refusal(404, "该手机号未注册");
            }
            checkCode(c, mobile, field.containsKey("checkcode") ? field.get("checkcode") : c.str("checkcode"));
            secret(member).addProperty("password", field.get("password"));
            return self(c, member, signIn(store, member));
        });
        // A third-party sign-in: "login" finds the member its id was registered with (4000 when
        // none, and the app opens its register page); "register" also makes one and fills it.
        server.handle("/member/api/register", c -> {
            Map<String, String> field = field(c);
            String key = "open_" + field.getOrDefault("type", c.str("type"));
            String openid = field.get("openid");
            JsonObject member = null;
            for (JsonObject row : store.rows("member").values()) {
                if (openid != null && !openid.isEmpty() && openid.equals(str(secret(row), key))) {
                    member = row;
                }
            }
            if (member == null && "login".equals(field.getOrDefault("method", c.str("method")))) {
                throw new Refusal(4000, "请先完善资料");
            }
            if (member == null) {
                member = newMember(store);
                secret(member).addProperty(key, openid);
            }
            c.params.putAll(field);
            edit(c, member, "nick", "headface", c.integer("gender", 0));
            return self(c, member, signIn(store, member));
        });
        server.handle("/member/api/logout", c -> {
            store.tokens.remove(c.sec.get("_accesstoken"));
            return null;
        });
        server.handle("/member/api/modify_member", c -> {
            JsonObject member = c.requireMember();
            edit(c, member, "nickname", "avatar", c.integer("sex", 0));
            return self(c, member, c.sec.get("_accesstoken"));
        });
        server.handle("/member/api/get_member_info", c -> {
            JsonObject member = store.rows("member").get(c.lng("memberid", c.memberId()));
            if (member == null) {
                throw new Refusal(4005, "此用户不存在");
            }
            return view(store, c.memberId(), member);
        });
        server.handle("/member/api/get_member_info_bynick", c -> {
            for (JsonObject member : store.where("member", "nickname", c.str("nickname"))) {
                return view(store, c.memberId(), member);
            }
            throw new Refusal(4005, "此用户不存在");
        });
        // Binds the signed-in member's phone with the code sent to it.
        server.handle("/member/api/mobile_auth", c -> {
            JsonObject member = c.requireMember();
            String mobile = mobile(c.str("mobile"));
            JsonObject holder = byMobile(store, mobile);
            if (mobile.isEmpty() || holder != null && holder != member) {
                throw mobile.isEmpty() ? new Refusal(400, "请输入正确的手机号") : new Refusal(409, "该手机号已被绑定");
            }
            checkCode(c, mobile, c.str("checkcode"));
            member.addProperty("mobile", mobile);
            return self(c, member, c.sec.get("_accesstoken"));
        });
        server.handle("/member/api/bind_member_open", c -> {
            JsonObject member = c.requireMember();
            String key = "open_" + c.str("type", "0");
            for (JsonObject row : store.rows("member").values()) {
                if (row != member && c.str("openid").equals(str(secret(row), key))) {
                    throw new Refusal(409, "该账号已绑定其他用户");
                }
            }
            JsonObject bind = new JsonObject();
            bind.addProperty("openid", c.str("openid"));
            bind.addProperty("token", c.str("token"));
            bind.addProperty("refreshtoken", c.str("refreshtoken"));
            bind.addProperty("expiretime", c.lng("refreshtime", 0));
            bind.addProperty("is_v", 0);
            secret(member).addProperty(key, c.str("openid"));
            secret(member).add(key + "_token", bind);
            JsonObject reply = new JsonObject();
            reply.add("bindinfo", bind);
            return reply;
        });
        server.handle("/member/api/unbind_member_open", c -> {
            String key = "open_" + c.str("type", "0");
            secret(c.requireMember()).remove(key);
            secret(c.requireMember()).remove(key + "_token");
            return null;
        });
        server.handle("/member/api/get_weibo_token", c -> secret(c.requireMember()).get("open_0_token"));
        // Another app's sign-in with this member (XkxAuthActivity hands the reply to it).
        server.handle("/member/api/member_open_newauth", c -> {
            JsonObject member = c.requireMember();
            JsonObject auth = publicMember(store, member.get("memberid").getAsLong());
            auth.addProperty("appid", c.str("appid"));
            auth.addProperty("accesstoken", signIn(store, member));
            return auth;
        });

        // The real-name gate: the agreement, and a certification only a test's own call gives
        // (certify); Zhima is a stand-in with no result, so its paths never certify.
        server.handle("/member/api/set_user_agreement", c -> {
            secret(c.requireMember()).addProperty("agree", 1);
            return authState(c, c.requireMember());
        });
        server.handle("/member/api/member_isauthed", c -> {
            JsonObject member = store.rows("member").get(c.lng("memberid", c.memberId()));
            return authState(c, member == null ? c.requireMember() : member);
        });
        server.handle("/member/api/check_user_place", c -> object("status", 1));
        server.handle("/member/api/get_certify_param_new", c -> {
            c.requireMember();
            JsonObject params = object("flag", 0);
            params.addProperty("biz_no", "zm" + store.nextId());
            for (String key : new String[]{"merchant_id", "sign", "params", "certinfo"}) {
                params.addProperty(key, "");
            }
            return params;
        });
        server.handle("/member/api/decrypt_verify_sign_new", c -> object("flag", 0));
        server.handle("/member/api/get_zm_quick_url", c -> object("url", c.server.url() + "/member/zm_quick"));
        server.handle("/member/api/decrypt_alipay_certify_param", c -> {
            throw new Refusal(0, "认证未完成");
        });

        server.handle("/member/api/get_member_config", c -> settings(c, "push_friend", "push_comment", "push_fans", "push_dig", "push_pm", "push_video"));
        server.handle("/member/api/update_member_config", c -> settings(c, "push_friend", "push_comment", "push_fans", "push_dig", "push_pm", "push_video"));
        server.handle("/member/api/get_member_comment_config", c -> settings(c, "member_comment"));
        server.handle("/member/api/update_member_comment_config", c -> settings(c, "member_comment"));
        server.handle("/member/api/get_member_videodown_config", c -> settings(c, "is_download"));
        server.handle("/member/api/update_member_videodown_config", c -> settings(c, "is_download"));
        AccountLists.register(server);
    }

    /** A member as other replies embed it (the stored row without its secrets), or null. */
    static JsonObject publicMember(Store store, long memberId) {
        JsonObject row = store.rows("member").get(memberId);
        if (row == null) {
            return null;
        }
        JsonObject copy = row.deepCopy();
        copy.remove("private");
        copy.remove("ext");
        copy.remove("mobile");
        return copy;
    }

    /** Marks a member certified (the real-name gate): for a test's own call only, like a wallet credit. */
    public static void certify(Store store, long memberId) {
        synchronized (store) {
            secret(store.rows("member").get(memberId)).addProperty("certified", 1);
        }
    }

    /** A member as its page shows it to the viewer: counts, follow state, guardians; its own page adds its extras. */
    static JsonObject view(Store store, long viewer, JsonObject member) {
        long id = member.get("memberid").getAsLong();
        JsonObject view = publicMember(store, id);
        if (id == viewer) {
            view.add("mobile", member.get("mobile"));
            JsonObject ext = member.getAsJsonObject("ext").deepCopy();
            int filled = 0;
            for (String key : new String[]{"nickname", "avatar", "desc", "constellation", "sex", "birthday"}) {
                filled += str(member, key).isEmpty() || "0".equals(str(member, key)) ? 0 : 1;
            }
            for (String key : EXT) {
                filled += str(ext, key).isEmpty() ? 0 : 1;
            }
            ext.addProperty("perfect_degree", filled * 100 / (6 + EXT.length));
            view.add("ext", ext);
        }
        AccountLists.counts(store, viewer, view);
        return view;
    }

    /** The member as the one signed in reads it, with its access token. */
    private static JsonObject self(Call c, JsonObject member, String token) {
        JsonObject view = view(c.store, member.get("memberid").getAsLong(), member);
        view.addProperty("accesstoken", token);
        return view;
    }

    private static JsonObject newMember(Store store) {
        JsonObject member = new JsonParser().parse("{nickname:'',avatar:'',desc:'',sex:0,birthday:0,constellation:'',"
                + "mtype:'0',integral:'',location:'',mobile:'',ext:{},private:{}}").getAsJsonObject();
        member.addProperty("time", System.currentTimeMillis());
        store.insert("member", "memberid", member);
        return member;
    }

    private static String signIn(Store store, JsonObject member) {
        String token = UUID.randomUUID().toString().replace("-", "");
        store.tokens.put(token, member.get("memberid").getAsLong());
        return token;
    }

    /** Profile fields sent (the nickname and avatar under the names the request uses); empty ones keep theirs. */
    private static void edit(Call c, JsonObject member, String nickKey, String avatarKey, int sex) throws Refusal {
        String nickname = given(c, nickKey).trim();
        for (JsonObject other : c.store.where("member", "nickname", nickname)) {
            if (other != member && !nickname.isEmpty()) {
                throw new Refusal(4008, "该昵称已被使用");
            }
        }
        String[][] names = {{"nickname", nickname}, {"avatar", given(c, avatarKey)}, {"icon", given(c, "icon")},
                {"constellation", given(c, "constellation")}, {"location", given(c, "location")}};
        for (String[] name : names) {
            if (!name[1].isEmpty()) {
                member.addProperty(name[0], name[1]);
            }
        }
        if (c.params.containsKey("desc")) {
            member.addProperty("desc", given(c, "desc"));
        }
        if (sex > 0) {
            member.addProperty("sex", sex);
        }
        if (c.lng("birthday", 0) > 0) {
            member.addProperty("birthday", c.lng("birthday", 0));
        }
        for (String key : EXT) {
            if (c.params.containsKey(key)) {
                member.getAsJsonObject("ext").addProperty(key, given(c, key));
            }
        }
    }

    /** The sent value, "" for none (the live library sends a missing value as "null"). */
    private static String given(Call c, String key) {
        String value = c.str(key);
        return "null".equals(value) ? "" : value;
    }

    /** The fields a request encrypts into _field (a phone sign-in's loginname and password, an openid and token). */
    private static Map<String, String> field(Call c) throws Refusal {
        Map<String, String> fields = new HashMap<String, String>();
        for (String key : FIELD_KEYS) {
            String clear = AesCipher.decrypt(key, c.str("_field"));
            if (clear != null && (clear.startsWith("loginname=") || clear.startsWith("openid="))) {
                for (String pair : clear.split("&")) {
                    int eq = pair.indexOf('=');
                    fields.put(pair.substring(0, Math.max(eq, 0)), pair.substring(eq + 1));
                }
                return fields;
            }
        }
        throw new Refusal(400, "参数错误");
    }

    /** The phone number without the +86 / 86 the app allows before it, or "" when it is none. */
    static String mobile(String mobile) {
        String digits = mobile == null ? "" : mobile.trim().replaceFirst("^(\\+?86)(?=1\\d{10}$)", "");
        return digits.matches("\\d{5,15}") ? digits : "";
    }

    static JsonObject byMobile(Store store, String mobile) {
        for (JsonObject member : store.where("member", "mobile", mobile)) {
            return mobile.isEmpty() ? null : member;
        }
        return null;
    }

    /** Takes the code sent to this phone in the last half hour; refused (code 410) when it is not one. */
    private static void checkCode(Call c, String mobile, String code) throws Refusal {
        boolean found = false;
        Iterator<JsonObject> sent = c.store.rows("sms").values().iterator();
        while (sent.hasNext()) {
            JsonObject sms = sent.next();
            if (sms.get("mobile").getAsString().equals(mobile)) {
                found |= sms.get("code").getAsString().equals(code)
                        && System.currentTimeMillis() - sms.get("time").getAsLong() < 30 * 60 * 1000;
            }
        }
        if (!found) {
            throw new Refusal(410, "验证码错误");
        }
        c.store.rows("sms").values().removeIf(sms -> sms.get("mobile").getAsString().equals(mobile));
    }

    /** The member's settings (push, comment, video download) with the defaults; an update stores the ones sent. */
    private static JsonObject settings(Call c, String... keys) throws Refusal {
        JsonObject member = c.requireMember();
        JsonObject settings = secret(member).has("settings") ? secret(member).getAsJsonObject("settings") : SETTINGS.deepCopy();
        secret(member).add("settings", settings);
        JsonObject reply = object("memberid", member.get("memberid").getAsLong());
        for (String key : keys) {
            if (c.path.contains("update") && c.params.containsKey(key)) {
                settings.addProperty(key, c.integer(key, settings.get(key).getAsInt()));
            }
            reply.add(key, settings.get(key));
        }
        return reply;
    }

    private static JsonObject authState(Call c, JsonObject member) {
        boolean certified = secret(member).has("certified");
        JsonObject state = object("code", 2);
        state.addProperty("status", certified ? 1 : 0);
        state.addProperty("progress", certified ? 1 : 2);
        state.addProperty("agree", secret(member).has("agree") ? 1 : 0);
        state.addProperty("agreement_url", c.server.url() + "/member/agreement");
        state.addProperty("auth_url", "");
        state.add("mobile", member.get("mobile"));
        state.addProperty("enable_linkmic", certified ? 1 : 0);
        state.addProperty("msg_linkmic", "");
        return state;
    }

    /** A seed section of the "config" catalogue, its "{host}" set to the stand-in's address. */
    private static JsonElement config(Call c, String name) {
        String section = c.store.seed.getAsJsonObject("config").get(name).toString();
        return new JsonParser().parse(section.replace("{host}", c.server.url()));
    }

    /** Keeps what a report (a share, the device report, a play) sends, with who sent it. */
    static JsonObject note(Call c, String table) {
        JsonObject row = new JsonObject();
        for (Map.Entry<String, String> param : c.params.entrySet()) {
            if (!param.getKey().startsWith("_")) {
                row.addProperty(param.getKey(), param.getValue());
            }
        }
        row.addProperty("memberid", c.memberId());
        row.addProperty("time", System.currentTimeMillis());
        c.store.insert(table, "id", row);
        return new JsonObject();
    }

    /** Keeps an uploaded file (an avatar, a cover) and answers the URL it is served at. */
    private static Object upload(Call c) throws Refusal {
        for (Call.Upload file : c.files.values()) {
            int dot = file.filename.lastIndexOf('.');
            return object("url", c.store.putFile(dot < 0 ? "" : file.filename.substring(dot), file.data));
        }
        throw new Refusal(400, "没有文件");
    }

    static Object page(Call c, String text) {
        String html = "<html><head><meta charset=\"utf-8\"></head><body><p>" + text + "</p></body></html>";
        return c.raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    static JsonObject secret(JsonObject member) {
        return member.getAsJsonObject("private");
    }

    static String str(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static JsonObject object(String key, Object value) {
        JsonObject object = new JsonObject();
        object.add(key, new com.google.gson.Gson().toJsonTree(value));
        return object;
    }
}
