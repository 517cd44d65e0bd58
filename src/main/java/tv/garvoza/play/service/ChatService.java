/*
 * Background service that keeps one IM connection for live rooms and private chat. Start commands,
 * bind-time room requests and failed connections fetch the room config on a single-thread
 * executor; the parsed host and timings go to a new thread that builds the ConnectionManager,
 * whose callbacks forward room packets to GiftMessageDispatcher, store incoming private messages
 * and post director and multi-mic data on EventBus. Outgoing chat, multi-mic and image-upload work
 * arrives as EventBus events. token and chatHandler set through the binder are read again when a
 * login reply arrives.
 */
package tv.garvoza.play.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.DirectBean;
import tv.garvoza.base.bean.DirectorLiveStatusBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.NetTransationBean;
import tv.garvoza.base.bean.UploadPicBean;
import tv.garvoza.play.bean.IMServiceInfo;
import tv.garvoza.play.bean.ImageJson;
import tv.garvoza.play.bean.MoreMikeLiveRequestBean;
import tv.garvoza.play.bean.MoreMikeLiveResponseBean;
import tv.garvoza.play.bean.SwitchFlowBean;

import unnamed.ChatConstants;
import unnamed.ChatListener;
import unnamed.ChatServiceAidl;
import unnamed.CommentReplyPacket;
import unnamed.RoomEnterReplyPacket;
import unnamed.ConnectionConfig;
import unnamed.ConnectionManager;
import unnamed.ContextHelper;
import org.greenrobot.eventbus.EventBus;
import unnamed.ChatImageUploadRequest;
import unnamed.GiftMessageDispatcher;
import unnamed.GiftReplyPacket;
import unnamed.JsonRequest;
import unnamed.LiveInfoReplyPacket;
import unnamed.LiveRoomConfigRequest;
import unnamed.LiveLogUtil;
import unnamed.LoginLiveReplyPacket;
import unnamed.LoginReplyPacket;
import unnamed.LogoutLiveReplyPacket;
import unnamed.LogoutReplyPacket;
import org.greenrobot.eventbus.Subscribe;
import unnamed.PraiseReplyPacket;
import unnamed.PrivateChatReflector;
import unnamed.ReceiveMsgAidl;
import unnamed.TransactionJsonParser;
import unnamed.UmengReporter;

public class ChatService extends Service {

    /**
     * Replaced only when absent or when its status is neither 3 nor 1; the send paths check the
     * status before use.
     */
    private ConnectionManager imClient;
    /**
     * Kept after requestRoom so onLoginReply can request the same room again after a reconnect.
     */
    private String token;
    /**
     * Created lazily on the first bind; until then incoming packets are dropped by the null
     * checks.
     */
    private GiftMessageDispatcher chatHandler;
    /**
     * One thread, so config fetches run one at a time; fetchIMServer stops queuing work once
     * onDestroy has shut it down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Runs the config retry, apart from the send timeouts so no ack id can clash with it.
     */
    private Handler retryHandler = new Handler();

    /**
     * Every what is a message ack id whose 30 second send timeout has run out.
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 设置发送失败的状态
            PrivateChatReflector.updateMsgSendState(msg.what, ChatConstants.STATE_FAILED);
            return true;
        }
    });


    @Override
    public void onCreate() {
        super.onCreate();
        // Set up before registering for events, whose handlers call into PrivateChatReflector.
        PrivateChatReflector.init(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command triggers a fetch even if a client is connected; createImClient then
        // keeps an existing client whose status is 3 or 1.
        fetchIMServer();
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Built here rather than in onCreate, so it exists only once a client has bound.
        if (chatHandler == null)
            chatHandler = new GiftMessageDispatcher(getApplicationContext());
        return new ChatServiceAidl.Stub() {

            @Override
            public void requestRoom(String token) throws RemoteException {
                // The token is stored and handed to the dispatcher before the status check, so a
                // later login reply uses it even when the request below has to fetch a server
                // first.
                ChatService.this.token = token;
                if(chatHandler != null) {
                    chatHandler.setRoomScid(token);
                }
                // Status 3 or 1 reuses the current client; any other status starts a config fetch,
                // and the room is then requested from onLoginReply once the new client logs in.
                if (imClient != null && (imClient.getStatus() == 3 || imClient.getStatus() == 1)){
                    imClient.requestRoom(token);
                } else {
                    fetchIMServer();
                }
            }

            @Override
            public void logoutRoom() throws RemoteException {
                if (imClient != null) {
                    LiveLogUtil.info("imlog","logoutRoom.logout");
                    imClient.clearRoom();
                }
            }

            @Override
            public void sendStatus(String token, int type) throws RemoteException {
                if (imClient != null)
                    imClient.sendStatus(type);
            }

            @Override
            public void sendMessage(String token, long memberId) throws RemoteException {
                if (imClient != null)
                    imClient.sendMessage(token, memberId);
            }

            @Override
            public void sendGift(int giftId, int giftNum) throws RemoteException {
                if (imClient != null)
                    imClient.sendGift(giftId, giftNum);
            }

            @Override
            public void sendPraise(int number) throws RemoteException {
                if (imClient != null)
                    imClient.sendPraise(number);
            }

            @Override
            public void setListener(ReceiveMsgAidl listener) throws RemoteException {
                if (chatHandler != null)
                    chatHandler.setListener(listener);
            }
        };
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (imClient != null) {
            LiveLogUtil.info("imlog","onUnbind.logout");
            imClient.clearRoom();
        }
        // Returning true makes the system call onRebind for later binds instead of onBind.
        return true;
    }

    /**
     * Hands createImClient to a fresh thread, off the executor thread that calls this.
     */
    private synchronized void connectIm(final ConnectionConfig config) {
        new Thread() {
            @Override
            public void run() {
                createImClient(config);
            }
        }.start();
    }

    private void createImClient(ConnectionConfig config) {
        // Same reuse rule as requestRoom: an existing client at status 3 or 1 is kept and connect
        // is not called again.
        if (imClient == null || (imClient.getStatus() != 3 && imClient.getStatus() != 1)) {
            imClient = ConnectionManager.getInstance(config, new ChatListener() {
                @Override
                public void onLoginReply(LoginReplyPacket p) {
                    if (chatHandler != null)
                        chatHandler.onLoginReply(p);
                    // After each login the stored token is requested again and heartbeats start,
                    // which restores the room after a reconnect.
                    imClient.requestRoom(token);
                    imClient.sendHeartbeat();
                }

                @Override
                public void onLogoutReply(LogoutReplyPacket p) {
                    if (chatHandler != null)
                        chatHandler.onLogoutReply(p);
                }

                @Override
                public void onLoginLiveReply(LoginLiveReplyPacket p) {
                    if (chatHandler != null)
                        chatHandler.onLoginLiveReply(p);
                }

                @Override
                public void onLogoutLiveReply(LogoutLiveReplyPacket p) {
                    if(chatHandler != null){
                        chatHandler.onLogoutLiveReply(p);
                    }
                }

                @Override
                public void onText(String s) {
                    Type type = new TypeToken<IMServiceInfo>() {
                    }.getType();
                    Gson gson = new Gson();
                    IMServiceInfo info = gson.fromJson(s, type);
                    // Stores local time minus server time; a local clock of 1,000,500 ms and a
                    // serverTime of 1,000,000 store 500.
                    ContextHelper.putLong("improvementTime", System.currentTimeMillis() - info.getServerTime());
                }

                @Override
                public void onLiveInfoReply(LiveInfoReplyPacket p) {
                    if (chatHandler != null)
                        chatHandler.onLiveInfoReply(p);
                }

                @Override
                public void onCommentReply(CommentReplyPacket p) {
                    if (chatHandler != null)
                        chatHandler.onCommentReply(p);
                }

                @Override
                public void onRoomInfo(PraiseReplyPacket p) {
                    if (chatHandler != null)
                        chatHandler.onRoomInfo(p);
                }

                @Override
                public void onGiftReply(GiftReplyPacket p) {
                    if (chatHandler != null)
                        chatHandler.onGiftReply(p);
                }

                @Override
                public void onRoomEnter(RoomEnterReplyPacket p) {
                    if (chatHandler != null)
                        chatHandler.onRoomEnter(p);
                }

                @Override
                public void onStatus(int status) {
                    switch (status) {
                        case 3:
                            MemberBean memberBean = MemberBean.getInstance();
                            // On status 3 the client joins with the member id as a string and the
                            // device id.
                            imClient.joinRoom("" + memberBean.getMemberid(), JsonRequest.getDeviceId());
                            break;
                        // 连接失败，重新获取IM服务
                        case -3:
                            // Status -3 goes back through fetchIMServer for a new server config;
                            // all other statuses are ignored.
                            fetchIMServer();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onMessage(String s, boolean success) {
                    LiveLogUtil.debug("imlog", "onChatResponse...........success:" + success);
                    String messageId = "";
                    try {
                        // The ack id doubles as the Handler what, so removing it cancels that
                        // message's 30 second timeout before the final state is written; a
                        // non-numeric id is caught and logged.
                        timeoutHandler.removeMessages(Integer.parseInt(s));
                        messageId = s;
                        PrivateChatReflector.updateMsgSendState(Integer.parseInt(messageId), success ? ChatConstants.STATE_SUCCESS : ChatConstants.STATE_FAILED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAck(String s) {
                    LiveLogUtil.debug("imlog", "onChat..........." + s);
                    NetTransationBean bean = TransactionJsonParser.parse(s);

                    Set<Long> blackList = PrivateChatReflector.getBlackSet();
                    // Messages are stored only when the black set is non-null and the sender id is
                    // not in it; the analytics report below runs either way.
                    if (blackList != null && !blackList.contains(Long.parseLong(bean.getFrom()))) {
                        PrivateChatReflector.insertMsg(bean);
                    }
                    if (bean.getType() == ChatConstants.TYPE_VOICE) {
                        UmengReporter.reportToUmeng(getApplicationContext(), "IMAchieve", "IMAchieveVoice");
                    } else if (bean.getType() == ChatConstants.TYPE_PICTURE) {
                        UmengReporter.reportToUmeng(getApplicationContext(), "IMAchieve", "IMAchievePicture");
                    } else if (bean.getType() == ChatConstants.TYPE_GIFT) {
                        UmengReporter.reportToUmeng(getApplicationContext(), "IMAchieve", "IMAchieveGift");
                    }
                }

                @Override
                public void onDirectorEvent0(byte[] data) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DirectBean>() {
                    }.getType();
                    DirectBean bean = gson.fromJson(new String(data), type);
                    // Type 1 marks a director event-0 message, whose text gets a fixed prefix
                    // before it is posted.
                    bean.setType(1);
                    bean.setMessage("导播" + bean.getMessage());
                    EventBus.getDefault().post(bean);
                }

                @Override
                public void onDirectorEvent1(byte[] data) {
                }

                @Override
                public void onDirectorEvent2(byte[] data) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DirectBean>() {
                    }.getType();
                    DirectBean bean = gson.fromJson(new String(data), type);
                    // Type 2 lets subscribers tell this from event 0; the text is posted
                    // unchanged.
                    bean.setType(2);
                    EventBus.getDefault().post(bean);
                }

                @Override
                public void onDirectorEvent3(byte[] data) {
                }

                @Override
                public void onDirectorEvent4(byte[] data) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DirectorLiveStatusBean>() {
                    }.getType();
                    DirectorLiveStatusBean bean = gson.fromJson(new String(data), type);
                    EventBus.getDefault().post(bean);
                }

                @Override
                public void onPushData(byte[] data) {
                    String s = new String(data);
                    LiveLogUtil.debug("imlog", "Mike->Receiver...............................................\n" + s);
                    Type type = new TypeToken<MoreMikeLiveResponseBean>() {}.getType();
                    Gson gson = new Gson();
                    MoreMikeLiveResponseBean bean = gson.fromJson(s, type);
                    EventBus.getDefault().post(bean);
                }
            });

            imClient.connect();
        }

    }

    /**
     * 获取新的IM服务，FallBack策略
     */
    private void fetchIMServer() {
        // After onDestroy the executor is shut down, so late retries and status callbacks end
        // here.
        if (executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                new LiveRoomConfigRequest() {
                    @Override
                    protected void onFinish() {
                        if (roomConfig != null && roomConfig.getResult() == 1 && roomConfig.getData() != null) {
                            Map<String, String> room = roomConfig.getData();
                            // read_timeout sets both the ping interval and, minus 10, the buffer
                            // size: "60" gives an interval of 60 and a buffer of 50.
                            int bufSize = Integer.valueOf(room.get("read_timeout"));
                            String hostPort = room.get("host");
                            if (!TextUtils.isEmpty(hostPort)) {
                                // Splits host:port, and the first part becomes the room id. For
                                // example "h:8080" gives room id "h" and attempts 8080, while "h"
                                // alone or an unparsable port gives 443.
                                String[] strings = hostPort.split(":");
                                if (strings.length != 0) {
                                    ConnectionConfig config = new ConnectionConfig();
                                    config.setRoomId(strings[0]);
                                    if (strings.length > 1) {
                                        try {
                                            config.setAttempts(Integer.valueOf(strings[1]));
                                        } catch (Exception e) {
                                            config.setAttempts(443);
                                            e.printStackTrace();
                                        }
                                    } else
                                        config.setAttempts(443);
                                    try {
                                        // A missing or invalid sdkcode is logged and the config
                                        // keeps its default state.
                                        config.setState(Byte.valueOf(room.get("sdkcode")));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    config.setPingInterval(bufSize);
                                    config.setBufferSize(bufSize - 10);
                                    connectIm(config);
                                }
                            }
                        } else {
                            // 获取IM配置失败，5秒后重试
                            retryHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fetchIMServer();
                                }
                            }, 5000);
                        }
                    }
                }.loadRoomConfig();
            }
        });
    }

    /**
     * 监听发送消息的Event
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventChatResult(NetTransationBean bean) {
        LiveLogUtil.debug("imlog", "onEventChatResult...............................................");
        LiveLogUtil.debug("imlog", "bean.avatar:" + bean.getAvatar());
        // Sending needs status 3. The from field is overwritten with the current member id, and
        // the ack id must be a numeric string because it becomes the timeout what.
        if (imClient != null && imClient.getStatus() == 3) {
            LiveLogUtil.debug("imlog", "imClient.chat...............................................");
            bean.setFrom("" + MemberBean.getInstance().getMemberid());
            imClient.sendRaw(bean.toJson(), "" + bean.getAckId());
            // If no reply arrives within 30 seconds, timeoutHandler marks the message failed;
            // onMessage cancels this first when the server answers.
            timeoutHandler.sendEmptyMessageDelayed(Integer.parseInt(bean.getAckId()), 30 * 1000);
        } else {
            //ConnectionManager未初始化或未重连成功，发送消息即失败
            PrivateChatReflector.updateMsgSendStateById(Long.parseLong(bean.getTo()), Integer.parseInt(bean.getAckId()), ChatConstants.STATE_FAILED);
        }
    }

    /**
     * 多人互动局
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMoreMikeLive(MoreMikeLiveRequestBean bean) {
        if (imClient != null && imClient.getStatus() == 3) {
            LiveLogUtil.debug("imlog", "Mike->Send..............................................." + bean.toString());
            // Type 2 is sent as an invite with its agree flag, and every other type goes through
            // sendTypedRequest; requests made while the client is not at status 3 are dropped.
            if (bean.getType() == 2) {
                imClient.sendInvite(bean.getTo(), bean.isAgree());
            } else {
                imClient.sendTypedRequest(bean.getTo(), bean.getType());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventChatResult(SwitchFlowBean bean) {
        // Sent whenever a client exists, whatever its status.
        if(bean != null && imClient != null)
            imClient.sendInviteReply(bean.getMemberId(),bean.isAgree());
    }

    /**
     * 上传图片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadPic(final UploadPicBean picBean) {

        new ChatImageUploadRequest() {
            @Override
            public void onResult(boolean success, String message, final String url) {
                if (success) {
                    ImageJson imageJson = new ImageJson();
                    imageJson.setImageUrl(url);
                    imageJson.setThumbImageUrl(url);
                    imageJson.setWidth(picBean.width);
                    imageJson.setHeight(picBean.height);
                    // On upload success the stored message gets the image JSON at progress 99; the
                    // network message is built and sent only if a row was updated.
                    int update = PrivateChatReflector.setSendMsgStateWithText(picBean.other_user_id, picBean.msgID, 99, ChatConstants.STATE_UPLOADING, imageJson.toJson());
                    if (update > 0) {
                        NetTransationBean bean = new NetTransationBean();
                        bean.setAckId(picBean.msgID + "");
                        bean.setTo(picBean.other_user_id + "");
                        bean.setNickname(picBean.userName);
                        bean.setAvatar(picBean.userHeadUrl);
                        bean.setYtypevt(picBean.userVip);
                        bean.setLevel(picBean.userLevel);
                        bean.setType(ChatConstants.TYPE_PICTURE);
                        bean.setImage_url(url);
                        bean.setThumb_image_url(url);
                        bean.setPic_width(picBean.width);
                        bean.setPic_height(picBean.height);
                        bean.setFrom(String.valueOf(MemberBean.getInstance().getMemberid()));
                        // Calls the send handler directly, so the status check, ack timeout and
                        // failure marking apply as for text messages.
                        onEventChatResult(bean);
                    }
                } else {
                    // On failure progress goes back to 0 and the message is marked failed.
                    PrivateChatReflector.setSendMsgState(picBean.other_user_id, picBean.msgID, 0, ChatConstants.STATE_FAILED);
                }
                File file = new File(picBean.smallPath);
                if (file != null) file.deleteOnExit();
            }

            @Override
            public void onProgress(int progress) {
                // Maps upload progress 0 to 100 onto 49 to 99, so 50 gives 74 and the 99 written
                // on success follows on.
                PrivateChatReflector.setSendMsgState(picBean.other_user_id, picBean.msgID, 49 + progress / 2, ChatConstants.STATE_UPLOADING);
            }
        }.uploadFile(picBean.smallPath);
    }

    @Override
    public void onDestroy() {
        // Leaves the room and disconnects first, then drops pending timeouts and retries, stops
        // the executor and unregisters from EventBus last.
        if (imClient != null) {
            imClient.leaveRoom();
            imClient.disconnect(false);
        }
        timeoutHandler.removeCallbacksAndMessages(null);
        retryHandler.removeCallbacksAndMessages(null);
        executor.shutdownNow();

        System.out.println("stop server");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
