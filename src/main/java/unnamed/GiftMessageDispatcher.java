/*
 * Receives packets from the chat connection, decodes their bytes as JSON and hands the results to
 * one ReceiveMsgAidl listener. Most handlers drop data whose scid differs from the room set by
 * setRoomScid. Comments and gifts other than type 7 are also dropped when sent by the current
 * member, whose id is read once at construction. Room entries and exits go through dispatchUser,
 * comments through dispatchMsg and praise counts through dispatchPraise. Gifts are matched against
 * a cache of gift definitions filled on the first setRoomScid. Parse errors are caught and
 * printed, so a bad packet is simply dropped.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.IMGiftBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.RedGiftBean;
import tv.garvoza.play.bean.UserBean;

public class GiftMessageDispatcher implements ChatListener {
    /**
     * Shared Gson with custom adapters registered for the int, long, float and double primitives
     * and wrappers, used for every parse in this class.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(long.class, new LongTypeAdapter())
            .registerTypeAdapter(Long.class, new LongTypeAdapter())
            .registerTypeAdapter(int.class, new IntTypeAdapter())
            .registerTypeAdapter(Integer.class, new IntTypeAdapter())
            .registerTypeAdapter(float.class, new FloatTypeAdapter())
            .registerTypeAdapter(Float.class, new FloatTypeAdapter())
            .registerTypeAdapter(double.class, new DoubleTypeAdapter())
            .registerTypeAdapter(Double.class, new DoubleTypeAdapter())
            .create();
    private ReceiveMsgAidl listener;
    /**
     * Until setRoomScid is called, only payloads whose scid equals the empty string pass the room
     * filters.
     */
    private String scid = "";
    /**
     * Gift definitions keyed by gift id; onGiftReply attaches the matching entry to each received
     * gift.
     */
    private Map<Integer, GiftBean> giftCache = new HashMap<>();
    /**
     * Taken from the MemberBean singleton when this object is created, so a later change of member
     * is not seen here.
     */
    private long memberId = MemberBean.getInstance().getMemberid();
    private Context context;

    public GiftMessageDispatcher(Context context) {
        this.context = context;
    }

    public void setListener(ReceiveMsgAidl listener) {
        this.listener = listener;
    }

    public void setRoomScid(String scid) {
        this.scid = scid;

        // The cache loads only when empty, so GiftDao is read on the first call and later room
        // changes reuse it; special gifts go in second and replace regular ones with the same id.
        if (giftCache.size() == 0) {
            giftCache.putAll(GiftDao.getInstance(context).getGiftMap());
            giftCache.putAll(GiftDao.getInstance(context).getSpecialGiftMap());
        }
    }

    // 收到连接成功
    @Override
    public void onLoginReply(LoginReplyPacket loginReplyPacket) {

    }

    // 断开连接
    @Override
    public void onLogoutReply(LogoutReplyPacket logoutReplyPacket) {

    }

    // 观众进入直播间
    @Override
    public void onLoginLiveReply(LoginLiveReplyPacket loginLiveReplyPacket) {
        // Bytes are decoded with the platform default charset, which is UTF-8 on Android.
        String data = new String(loginLiveReplyPacket.getContent());
        if (!TextUtils.isEmpty(data)) {
            try {
                Type type = new TypeToken<List<UserBean>>() {
                }.getType();
                List<UserBean> list = gson.fromJson(data, type);
                if (list != null) {
                    // isFirst is true only when the packet lists exactly one user, and it is
                    // passed with each dispatched entry.
                    boolean isFirst = false;
                    if (list.size() == 1) {
                        isFirst = true;
                    }
                    // Walks from the end. An entry with an empty scid is skipped.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        UserBean item = list.get(i);
                        if (TextUtils.isEmpty(item.getScid()))
                            continue;
                        // Only entries for this room are dispatched, with status 1; for example,
                        // three users of whom two are in this room give two onUserReceivedWithFlag
                        // calls with isFirst false.
                        if (listener != null && item.getScid().equals(scid)) {
                            dispatchUser(item, 1, isFirst);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLogoutLiveReply(LogoutLiveReplyPacket logoutLiveReplyPacket) {
        // Only protocol version 1 payloads are parsed; other versions are ignored.
        if (logoutLiveReplyPacket.getProtocolVersion() == 1) {
            String data = new String(logoutLiveReplyPacket.getContent());
            if (!TextUtils.isEmpty(data)) {
                try {
                    UserBean item = gson.fromJson(data, UserBean.class);
                    // Calling equals on the field means a payload without a scid is just skipped,
                    // not a null dereference.
                    if (item != null && scid.equals(item.getScid())) {
                        dispatchUser(item, 0, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onText(String s) {

    }

    @Override
    public void onLiveInfoReply(LiveInfoReplyPacket liveInfoReplyPacket) {
        String data = new String(liveInfoReplyPacket.getContent());
        if (!TextUtils.isEmpty(data)) {
            try {
                LiveRoomInfoBean roomInfoBean = gson.fromJson(data, LiveRoomInfoBean.class);
                if (listener != null) {
                    // Room info for any other room is discarded.
                    if (roomInfoBean != null && scid.equals(roomInfoBean.getScid())) {
                        listener.onRoomInfoReceived(roomInfoBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCommentReply(CommentReplyPacket commentReplyPacket) {
        String data = new String(commentReplyPacket.getContent());
        if (!TextUtils.isEmpty(data)) {
            // Comments are dispatched with message type 1.
            dispatchMsg(data, 1);
        }
    }

    @Override
    public void onRoomInfo(PraiseReplyPacket roomInfoPacket) {
        // Uses getData rather than getContent and skips the emptiness check; dispatchPraise
        // catches any parse failure.
        dispatchPraise(new String(roomInfoPacket.getData()));
    }

    // 赠送礼物
    @Override
    public void onGiftReply(GiftReplyPacket giftReplyPacket) {
        try {
            String data = new String(giftReplyPacket.getContent());
            JSONObject jsonObject = new JSONObject(data);
            // This local scid shadows the field: this.scid is the room, scid is the packet's
            // value, and it is empty when absent.
            String scid = jsonObject.optString("scid", "");
            if (this.scid.equals(scid)) {
                // 发送红包
                if (jsonObject.optInt("type") == 7) {
                    if (listener != null) {
                        RedGiftBean redGiftBean = gson.fromJson(data, RedGiftBean.class);
                        listener.onRedGiftReceived(redGiftBean);
                    }
                } else {
                    // optInt yields 0 when memberid is missing, so such a gift is dispatched
                    // unless the current member id is 0.
                    if (jsonObject.optInt("memberid") != memberId) {
                        IMGiftBean giftBean = gson.fromJson(data, IMGiftBean.class);
                        if (giftBean != null) {
                            // An id not found in the cache leaves a null GiftBean on the message.
                            giftBean.setGiftBean(giftCache.get(giftBean.getGiftid()));
                            if (listener != null) {
                                listener.onGiftReceived(giftBean);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 直播间各种动画效果
    @Override
    public void onRoomEnter(RoomEnterReplyPacket roomEnterPacket) {
        // No scid filter is applied here; every field arrives as a string and is converted below.
        String data = new String(roomEnterPacket.getData());
        if (!TextUtils.isEmpty(data)) {
            try {
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                Map<String, String> map = gson.fromJson(data, type);
                if (map != null) {
                    if (listener != null) {
                        MsgBean bean = new MsgBean();
                        // Message type 3 sets these apart from comments, which dispatchMsg tags
                        // with 1.
                        bean.setMsgType(3);
                        bean.setContent(map.get("message"));

                        String level = map.get("level");
                        if (!TextUtils.isEmpty(level))
                            bean.setLevel(Integer.valueOf(level));

                        String mtype = map.get("type");
                        // Unlike level, type is converted without an emptiness check, so a missing
                        // or non-numeric type throws and no message is delivered.
                        bean.setMtype(Integer.valueOf(mtype));

                        bean.setNickname(map.get("nickname"));
                        bean.setScid(map.get("scid"));
                        bean.setBg_color(map.get("bg_color"));

                        // Optional numeric fields such as bg_alpha, sec and giftid are parsed only
                        // when present; a non-numeric value still throws and drops the whole
                        // message.
                        if (!TextUtils.isEmpty(map.get("bg_alpha")))
                            bean.setBg_alpha(Float.valueOf(map.get("bg_alpha")));

                        bean.setPreffix(map.get("preffix"));
                        bean.setSuffix(map.get("suffix"));
                        bean.setPreffix_color(map.get("preffix_color"));
                        bean.setSuffix_color(map.get("suffix_color"));
                        bean.setMessage_color(map.get("message_color"));
                        bean.setButton(map.get("button"));
                        bean.setCount(map.get("count"));
                        bean.setColor1(map.get("color1"));
                        bean.setColor2(map.get("color2"));
                        bean.setColor3(map.get("color3"));
                        bean.setText1(map.get("text1"));
                        bean.setText2(map.get("text2"));
                        bean.setText3(map.get("text3"));
                        bean.setImg(map.get("img"));
                        bean.setUrl(map.get("url"));
                        bean.setOffset_y(map.get("offset_y"));

                        if (!TextUtils.isEmpty(map.get("sec")))
                            bean.setSec(Integer.valueOf(map.get("sec")));

                        if (!TextUtils.isEmpty(map.get("giftid"))) {
                            bean.setGiftid(Integer.parseInt(map.get("giftid")));
                        }

                        listener.onMsgReceived(bean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStatus(int i) {

    }

    @Override
    public void onMessage(String s, boolean b) {

    }

    @Override
    public void onAck(String s) {

    }

    @Override
    public void onDirectorEvent0(byte[] bytes) {

    }

    @Override
    public void onDirectorEvent1(byte[] bytes) {

    }

    @Override
    public void onDirectorEvent2(byte[] bytes) {

    }

    @Override
    public void onDirectorEvent3(byte[] bytes) {

    }

    @Override
    public void onDirectorEvent4(byte[] bytes) {

    }

    @Override
    public void onPushData(byte[] bytes) {

    }

    // 观众进场离场的消息发送
    private synchronized boolean dispatchUser(UserBean info, int status, boolean isFirst) {
        // Returns the listener's result, or false when no listener is set or the callback throws.
        boolean ret = false;
        try {
            if (listener != null) {
                // Status 0, passed by onLogoutLiveReply, calls onUserReceived; any other status
                // calls onUserReceivedWithFlag with isFirst.
                if (status == 0) {
                    ret = listener.onUserReceived(info);
                } else {
                    ret = listener.onUserReceivedWithFlag(info, isFirst);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    // 弹幕信息
    private synchronized void dispatchMsg(String text, int type) {
        // Synchronized on this dispatcher, sharing the lock with dispatchUser, so comments are
        // parsed and delivered one at a time.
        try {
            MsgBean bean = gson.fromJson(text, MsgBean.class);
            // A null bean or nickname throws inside the try and is dropped; own messages and other
            // rooms' messages return before the bean is changed.
            if (memberId == bean.getMemberid())
                return;
            if (!scid.equals(bean.getScid()))
                return;
            // Names longer than 9 characters are cut to 8 plus "...", so "abcdefghij" becomes
            // "abcdefgh..." while a 9-character name stays whole.
            if (bean.getNickname().length() > 9) {
                bean.setNickname(bean.getNickname().substring(0, 8) + "...");
            }
            bean.setMsgType(type);
            if (listener != null) {
                listener.onMsgReceived(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 点赞个数
    private void dispatchPraise(String text) {
        try {
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            Map<String, String> map = gson.fromJson(text, type);
            if (map != null) {
                // praises must be a decimal integer string; a missing or malformed value throws,
                // and no count is sent.
                int praises = Integer.valueOf(map.get("praises"));
                if (listener != null) {
                    listener.onCodeReceived(praises);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
