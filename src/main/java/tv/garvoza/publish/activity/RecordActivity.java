/*
 * Runs the anchor's live-broadcast screen. It builds one of three stream controllers (multi-mike,
 * channel zero, or default) and attaches a chat fragment whose room callbacks update the info
 * view, dialogs and heartbeat. Beauty, KTV, lyrics, volume and face-material panels sit on top of
 * the preview. Lifecycle codes from the stream controller start stats and timer heartbeats, or end
 * the broadcast. The handler repeats a room heartbeat every 10 seconds once the room reports
 * status 10. stopLive(true) tears the broadcast down and shows the end fragment, while
 * stopLive(false) only asks for confirmation. Director invitations and status arrive as EventBus
 * events, gated by flags in the "directSP" preferences that onResume, stopLive and onDestroy
 * rewrite.
 */
package tv.garvoza.publish.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.DirectBean;
import tv.garvoza.base.bean.DirectorLiveStatusBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.GiftResponseBean;
import tv.garvoza.play.bean.IMGiftBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MoreMikeLiveResponseBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.PrivateChatPushBean;
import tv.garvoza.play.bean.RoomMemberBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.bean.event.NetworkStatusEventBean;
import tv.garvoza.play.reflex.privatechat.view.ConnMikeButton;
import tv.garvoza.play.reflex.privatechat.view.LiveChatButton;
import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.play.view.ConnMikeDialog;
import tv.garvoza.play.view.ConnMikeHint;
import tv.garvoza.play.view.DialogContainerLayout;
import tv.garvoza.play.view.PlayInfoView;
import tv.garvoza.play.view.UserInfoView;
import tv.garvoza.play.view.WatermarkView;
import tv.garvoza.play.view.floating.FloatingHeartView;
import tv.garvoza.play.view.shop.ShopRightView;
import tv.garvoza.publish.R;
import tv.garvoza.publish.bean.FeedbackEvent;
import tv.garvoza.publish.bean.MusicBean;
import tv.garvoza.publish.bean.PublishLiveBean;
import tv.garvoza.publish.ktv.view.KtvFeedbackView;
import tv.garvoza.publish.view.LiveClearScreenLayout;
import tv.garvoza.publish.view.StartRecordView;

import unnamed.ProfileNavigator;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.AnimUtil;
import unnamed.StatusBarHelper;
import unnamed.DensityUtils;
import unnamed.PreferenceHelper;
import unnamed.DarkToastUtil;
import unnamed.AllGiftListRequest;
import unnamed.GiftDao;
import unnamed.LiveChatFragment;
import unnamed.PlayEndFragment;
import unnamed.LiveRoomListener;
import unnamed.MessageSender;
import unnamed.UserSelectListener;
import unnamed.CustomGiftListRequest;
import unnamed.LiveVideoRequest;
import unnamed.NetworkUtil;
import unnamed.StreamControllerFactory;
import unnamed.BaseMikeController;
import unnamed.AudioController;
import unnamed.AudioControllerFactory;
import unnamed.AudioStateCallback;
import unnamed.ArgsHolder;
import unnamed.KtvSearchMusicFragment;
import unnamed.KtvFeedbackManager;
import unnamed.ContinuedBroadcastRequest;
import unnamed.MemberInfoRequest;
import unnamed.SenseMaterialManager;
import unnamed.ViewAnimator;
import unnamed.StatsReporter;
import unnamed.VolumePanel;
import unnamed.LiveStatusReporter;
import unnamed.PublishUmengReporter;
import unnamed.StreamSettings;
import unnamed.EndLiveDialog;
import unnamed.ScreenshotHelper;
import unnamed.BagSelectDialog;
import unnamed.SendRedDialog;
import unnamed.BeautyPanel;
import unnamed.BeautySliderPanel;
import unnamed.LiveFeaturesPanel;
import unnamed.LrcPanel;
import unnamed.FaceAnimationEvent;

public class RecordActivity extends BaseActivity {
    /**
     * True when the intent's "isMorLive" extra is set. It selects the multi-mike stream controller
     * and shows the connect-mike button. It also makes setupListeners skip
     * requestCameraPermission, so no audio controller is built in this mode.
     */
    private boolean morLive;
    /**
     * True when StreamSettings reports streamer "0". In this mode the screenshot button is hidden,
     * the plain BeautyPanel is used, and the audio controller is built from the stream
     * controller's camera.
     */
    private boolean isChannelZero;
    /**
     * Created only when neither morLive nor channel zero is active, so every use checks it for
     * null first.
     */
    @Nullable private SenseMaterialManager materialPanel;
    private StartRecordView startRecordView;
    private FrameLayout recordRootLayout;
    /**
     * Keyed by the room scid. It is told when the anchor leaves or returns, when the stream starts
     * or fails, and when the live ends; every call site null-checks it.
     */
    private LiveStatusReporter liveTimer;
    private HeadsetReceiver headsetReceiver;
    @Nullable private LiveFeaturesPanel liveFeaturesPanel;
    @Nullable private BeautyPanel beautyPanel;
    @Nullable private BeautySliderPanel senseBeautyPanel;
    @Nullable private ScreenshotHelper screenshotHelper;
    @Nullable private LrcPanel lyricsPanel;
    @Nullable private VolumePanel volumePanel;
    public PublishLiveBean liveBean;
    /**
     * Set once by stopLive(true) and never cleared. After that, stopLive returns at its guard,
     * onStart and onResume no longer restart the stream or audio, and back or close simply finish
     * the activity.
     */
    private boolean isLiveFinished = false;
    /**
     * Value sent with each handler heartbeat. It is 0 until the activity is first stopped, 3 after
     * onStop, and 10 after onStart once the room has a start time.
     */
    private int heartbeatCounter = 0;
    /**
     * Read by stopLive's exit dialog. With 0 the dialog offers to continue and close ends the
     * live. With 1 close is ignored. With 2 only OK is offered, and OK returns it to 0. The
     * director event handlers set it.
     */
    private int directStatus = 0;
    private boolean isDirect = false;
    protected DialogContainerLayout dialogContainer;
    public List<RoomMemberBean> roomMembers = new ArrayList<>();
    public LiveChatButton chatButton;
    public ConnMikeButton connMikeButton;
    public int networkType;
    /**
     * Launch progress: 0 for a normal start, 1 after handing off to the prepare screen, 2 after
     * checkLaunchState runs following that hand-off, and 3 after onEventInitData delivers the live
     * data.
     */
    private int launchStage = 0;
    ConnMikeHint connMikeHint;
    private LiveChatFragment chatFragment;
    @Nullable private KtvSearchMusicFragment musicFragment;
    @Nullable private BaseMikeController streamController;
    @Nullable private AudioController audioController;
    private FloatingHeartView floatingHeartView;
    private PlayInfoView infoView;
    private StatusBarHelper statusBarHelper;
    private View screenView;
    private boolean isShareChecked;
    private BagSelectDialog menuDialog;
    private SendRedDialog tipsDialog;
    private EndLiveDialog exitDialog;
    private SharedPreferences prefs;
    /**
     * Set together with isLiveFinished in stopLive(true). onStop reads it so it no longer sends
     * room command 3 once the broadcast has ended.
     */
    private boolean isLiveEnded;
    private ShopRightView shopRightView;
    private ConnMikeDialog connMikeDialog;
    private MusicBean music;
    /**
     * The single type-2 gift found by loadSingleGift; null until that lookup succeeds, in which
     * case the red bag falls back to loading gifts.
     */
    private GiftBean selectedGift;
    /**
     * This room's custom gift list, filled by fetchGiftList on success only. findMatchingGiftId
     * treats null or empty as no match.
     */
    private List<GiftBean> giftList;
    /**
     * Room start time in seconds, taken from room status 10. It stays 0 until known; with 0,
     * showEndLiveFragment reports a zero duration and onStart skips the resume command.
     */
    private long startTime;
    private StatsReporter statsReporter;
    // message 18: periodic room heartbeat, message 17: attach the chat fragment
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 18) {
                // Clearing pending 18 messages before rescheduling means any duplicate queued by a
                // repeated status 10 is dropped when one of them fires. The loop therefore never
                // runs more than one chain.
                handler.removeMessages(18);
                if (chatFragment != null) {
                    // The command carries heartbeatCounter, so the value reflects the last onStart
                    // or onStop.
                    chatFragment.sendRoomCommand(heartbeatCounter);
                }
                // Reschedules itself every 10 seconds. The loop only stops when stopLive(true)
                // or onDestroy clears the handler with removeCallbacksAndMessages(null).
                handler.sendEmptyMessageDelayed(18, 10000L);
            } else if (msg.what == 17) {
                // Posted 200 ms after onCreate or onEventInitData; chatFragment must already exist
                // from setupLiveData when it fires.
                addChatFragment();
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBarHelper = StatusBarHelper.of(getWindow());
        // The watcher registers its own global layout listener on the content view, so no
        // reference to it needs to be kept.
        new LayoutWatcher(this);

        // A jump launch only opens the prepare screen. The chat fragment and gift loading are
        // deferred until onEventInitData supplies the live data.
        boolean jumped = handleJump(true);
        if (!jumped) {
            handler.sendEmptyMessageDelayed(17, 200L);
            fetchGifts(false);
        }
    }

    /**
     * Returns the "isJump" extra. Only with y true does it also start the prepare activity,
     * copying topic, url and isDirect, and move launchStage to 1. prepareData calls it with false
     * just to read the flag.
     */
    private boolean handleJump(boolean y) {
        boolean jump = getIntent().getBooleanExtra("isJump", false);
        if (jump) {
            if (y) {
                Intent intent = new Intent("com.yixia.live.activity.XKXPrepareLiveActivity");
                intent.putExtra("topic", getIntent().getStringExtra("topic"));
                intent.putExtra("url", getIntent().getStringExtra("url"));
                intent.putExtra("isDirect", getIntent().getStringExtra("isDirect"));
                startActivity(intent);
                overridePendingTransition(R.anim.anim_activity_enter, 0);
                // Stage 1 lets the next checkLaunchState move to stage 2, after which a missing
                // "bean" extra finishes the activity.
                launchStage = 1;
                infoView.hideLoading();
            }
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected boolean prepareData() {
        // Director flags live in the private "directSP" file. app_state is written as 5 here with
        // apply, and reset to 0 with commit in onDestroy.
        prefs = getSharedPreferences("directSP", Context.MODE_PRIVATE);
        prefs.edit().putInt("app_state", 5).apply();
        isDirect = prefs.getBoolean("isDirect", false);
        // The streamer setting is compared as the string "0"; any other value, or null, leaves
        // channel zero off.
        isChannelZero = "0".equals(StreamSettings.getStreamer(getApplicationContext()));
        if (isDirect) {
            infoView.setDirectType(1);
        }
        networkType = NetworkUtil.getNetworkType(this);
        // Returns false for a jump hand-off launch and true otherwise.
        return !handleJump(false);
    }

    @Override
    protected void bindViews() {
        floatingHeartView = (FloatingHeartView) findViewById(R.id.floating_heart_view);
        infoView = (PlayInfoView) findViewById(R.id.info_layout);
        dialogContainer = (DialogContainerLayout) findViewById(R.id.dialog_frame);
        recordRootLayout = (FrameLayout) findViewById(R.id.record_root_all);
        screenView = findViewById(R.id.screen_view);
        chatButton = (LiveChatButton) findViewById(R.id.unReadMessageCount);
        connMikeButton = (ConnMikeButton) findViewById(R.id.btn_conn_mike);
        startRecordView = (StartRecordView) findViewById(R.id.stv_start_anim_view);
        connMikeHint = (ConnMikeHint) findViewById(R.id.conn_mike_hint);
    }

    @Override
    protected void setupLiveData() {
        MemberBean info = MemberBean.getInstance();
        // liveBean is dereferenced right below, so this needs the "bean" extra. onEventInitData
        // puts that extra back before calling this method again.
        liveBean = getIntent().getParcelableExtra("bean");
        morLive = getIntent().getBooleanExtra("isMorLive", false);

        statsReporter = new StatsReporter(liveBean);
        // Stores this session's mode so it can be read back from preferences later.
        PreferenceHelper.getInstance().putBoolean("last_streaming_isMorLive", morLive);
        infoView.setInfo(info.getMemberid(), info.getNickname(), info.getAvatar(), false, info.getYtypevt());
        infoView.setCover(liveBean.getCover());
        infoView.setFollowVisible(false);
        infoView.setDiamond(0);

        // Created here but only added to the layout when handler message 17 fires.
        chatFragment = LiveChatFragment.newInstance(liveBean);
        shopRightView = infoView.showShopView(false, liveBean.getProduct_link(),
                liveBean.getWith_product(), liveBean.getProduct(),
                MemberBean.getInstance().getMemberid(), 1, liveBean.getScid());

        // With the root view present, exactly one stream controller is made. Without it,
        // streamController stays null, and most call sites check for that.
        View root = findViewById(R.id.live_room_root_view);
        if (root != null) {
            if (morLive) {
                connMikeButton.setVisibility(View.VISIBLE);
                streamController = StreamControllerFactory.createMorLive(this, root);
            } else {
                if (isChannelZero) {
                    findViewById(R.id.btn_screenshots).setVisibility(View.GONE);
                    streamController = StreamControllerFactory.createChannelZero(root, this);
                } else {
                    streamController = StreamControllerFactory.createDefault(this, root);
                }
            }
        }

        liveTimer = LiveStatusReporter.init(liveBean.getScid());

        // The watermark first shows the anchor's member id with the creation time converted from
        // seconds to milliseconds. The LiveVideoRequest below may replace that id with the room's
        // enumber.
        if (liveBean.getShow_watermark() == 1) {
            ((WatermarkView) findViewById(R.id.water_mark)).setMember(liveBean.getMemberid(), liveBean.getCreatetime() * 1000L);
        }

        LiveClearScreenLayout clearScreenLayout = (LiveClearScreenLayout) findViewById(R.id.camera_preview_container);
        if (clearScreenLayout != null) {
            clearScreenLayout.setClearScreenListener(new ClearScreenListener());
        }

        exitDialog = new EndLiveDialog(context);

        // Asynchronous lookup of the room video. Only a successful result with the watermark
        // enabled and a positive enumber changes anything.
        new LiveVideoRequest() {
            @Override
            public void onResult(boolean result, String message, LiveBean liveBean) {
                if (result) {
                    if (liveBean.getShow_watermark() == 1 && liveBean.getEnumber() > 0) {
                        ((WatermarkView) findViewById(tv.garvoza.play.R.id.water_mark)).setMember(liveBean.getEnumber(), liveBean.getCreatetime() * 1000L);
                    }
                }
            }
        }.loadVideo(liveBean.getScid());
    }

    @Override
    protected void setupListeners() {
        // Taps in the chat list and in the info view both lead to showUserInfo.
        chatFragment.setUserClickListener(new UserSelectListener() {
            @Override
            public void onUserSelected(UserBean user) {
                showUserInfo(user);
            }
        });

        chatFragment.setChatListener(new LiveRoomListener() {
            @Override
            public void onRoomInfoUpdated(final LiveRoomInfoBean bean) {
                // Status handling and the diamond count touch views, so they are posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleRoomStatus(bean);
                        infoView.setDiamond(bean.getGoldcoins());
                    }
                });
            }

            @Override
            public void onUserEntered(UserBean user) {
                infoView.onUserRemoved(user);
            }

            @Override
            public void onUserStatusChanged(UserBean user, boolean remove) {
                // Each status change also forwards the online count to the face-material panel
                // when that panel exists.
                infoView.onUserAdded(user, remove);
                if (materialPanel != null) {
                    materialPanel.setAudienceCount(user.getOnline());
                }
            }

            @Override
            public void onGiftReceived(IMGiftBean gift) {
                showGiftAnimation(gift);
            }

            @Override
            public void onCountUpdated(int count) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        floatingHeartView.addHeart();
                    }
                });
            }

            @Override
            public void onMessageReceived(final MsgBean bean) {
                // Message types 13 and 14 are dropped here and never reach the dialog container.
                if (bean.getMtype() == 13
                        || bean.getMtype() == 14) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogContainer.showMessage(bean);
                    }
                });
            }
        });

        if (streamController != null) {
            // Stream controller callback codes: 0x16 rechecks the launch stage, 0x11 starts stats,
            // room commands and the timer heartbeat, and 0x15 reports a stream failure to the
            // timer and then ends the live. Other codes are ignored.
            streamController.setMessageSender(new MessageSender() {
                @Override
                public void sendMessage(int code) {
                    switch (code) {
                        case 0x16:
                            checkLaunchState();
                            break;
                        case 0x11:
                            infoView.sendMessage(code);
                            statsReporter.start();
                            // For a continued broadcast, room command 4 and a
                            // ContinuedBroadcastRequest go out before command 10, which every
                            // start sends. Both depend on chatFragment being non-null.
                            if (getIntent().getBooleanExtra("ContinuedBroadcast", false)) {
                                if (chatFragment != null) {
                                    chatFragment.sendRoomCommand(4);
                                    new ContinuedBroadcastRequest().send(liveBean.getScid());
                                }
                            }
                            if (chatFragment != null) {
                                chatFragment.sendRoomCommand(10);
                            }
                            // The hint shows only when the connect-mike button is visible, which
                            // setupLiveData arranges for multi-mike live.
                            if (connMikeButton.getVisibility() == View.VISIBLE) {
                                connMikeHint.setHintType(1);
                                connMikeHint.showHint();
                            }
                            if (liveTimer != null) {
                                liveTimer.startHeartbeat();
                            }
                            break;
                        case 0x15:
                            if (liveTimer != null) {
                                liveTimer.onStreamFailed();
                            }
                            // stopLive(true) also detaches this sender, so no further codes arrive
                            // after a failure.
                            stopLive(true);
                            break;
                    }
                }
            });
        }

        infoView.setUserInfoListener(new UserSelectListener() {
            @Override
            public void onUserSelected(UserBean user) {
                showUserInfo(user);
            }
        });

        // Tapping the anchor's own info builds a UserBean from the logged-in member, so the same
        // user card as for viewers is shown.
        infoView.setUserInfoClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberBean info = MemberBean.getInstance();
                UserBean bean = new UserBean();
                bean.setMemberid(info.getMemberid());
                bean.setAvatar(info.getAvatar());
                bean.setDesc(info.getDesc());
                bean.setNickname(info.getNickname());
                bean.setIsfocus(info.getIsfocus());
                bean.setYtypevt(info.getYtypevt());
                bean.setYtypename(info.getYtypename());
                showUserInfo(bean);
            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishUmengReporter.reportEvent(context, "recorder_publishmessage", "recorder_publishmessage");
                chatButton.setTipsNumber(0);
                // Member id 0 opens the private chat screen without a particular conversation; the
                // unread badge is cleared first.
                startPrivateChatActivity(0);
            }
        });

        // Multi-mike live skips the permission chain and, with it, stream preparation and audio
        // controller setup here.
        if (!morLive) {
            requestCameraPermission();
        }

        liveFeaturesPanel = new LiveFeaturesPanel((FrameLayout) findViewById(R.id.live_features_container), new FeaturesListener(), this);

        // Exactly one of beautyPanel and senseBeautyPanel is created, which is why onBeautyClick,
        // onBackPressed and stopLive check both.
        if (morLive || isChannelZero) {
            beautyPanel = new BeautyPanel((FrameLayout) findViewById(R.id.live_beauty_features_container), new BeautyListener(), this);
        } else {
            senseBeautyPanel = new BeautySliderPanel(this, findViewById(R.id.beauty_container), new SenseBeautyListener());
        }

        // The screenshot helper gets the stream controller as it stands now, which may be null if
        // the root view was missing.
        screenshotHelper = new ScreenshotHelper(screenView, this, streamController);
        lyricsPanel = new LrcPanel(this, findViewById(R.id.lrc_container), new LyricsListener());
        volumePanel = new VolumePanel(this, findViewById(R.id.volume_container), new VolumeListener());

        // The KTV sing button and music search fragment exist only for non-multi-mike rooms with
        // ktvType 1; otherwise musicFragment stays null.
        if (!morLive && liveBean.getKtvType() == 1) {
            if (liveFeaturesPanel != null) {
                liveFeaturesPanel.showSingButton();
            }
            musicFragment = KtvSearchMusicFragment.getInstance(liveBean);
        }

        connMikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connMikeButton.setConnMikeIcon(0);
                // The icon count is reset to 0 before the dialog opens.
                showConnMikeDialog();
            }
        });

        // The face-detect button and material manager are for the default mode only; material
        // changes go to the stream controller as filters.
        if (!isChannelZero && !morLive) {
            if (liveFeaturesPanel != null) {
                liveFeaturesPanel.showFaceDetectButton();
            }
            materialPanel = new SenseMaterialManager(this, new SenseMaterialManager.MaterialCallback() {
                @Override
                public void onMaterialChanged(FaceAnimationEvent event) {
                    if (streamController != null) {
                        streamController.setFilter(event);
                    }
                }
            }, findViewById(R.id.live_material_container));
        }

        // When the start animation ends, the view is removed over 300 ms and the field is set to
        // null, so stopLive's removal step is skipped afterwards.
        startRecordView.setEndListener(new StartRecordView.OnEndListener() {
            @Override
            public void onEnd() {
                ViewAnimator.animateRemove((ViewGroup) findViewById(R.id.live_room_root_view), startRecordView, 300);
                startRecordView = null;
            }
        });
    }

    /**
     * Registered in onStart and unregistered in onStop for headset plug broadcasts.
     */
    class HeadsetReceiver extends BroadcastReceiver {
        private HeadsetReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
                if (audioController != null) {
                    switch (intent.getIntExtra("state", -1)) {
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * In direct mode both isDirectRecord and isDirect are cleared; otherwise isDirectRecord is set
     * to true. onResume calls this right after re-reading isDirect.
     */
    private void applyDirectMode() {
        if (isDirect) {
            saveDirectRecordFlag(false);
            saveDirectFlag(false);
        } else {
            saveDirectRecordFlag(true);
        }
    }

    /**
     * commit writes the preference synchronously, unlike the apply used for app_state in
     * prepareData.
     */
    private void saveDirectFlag(boolean flag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isDirect", flag);
        editor.commit();
    }

    private void saveDirectRecordFlag(boolean flag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isDirectRecord", flag);
        editor.commit();
    }

    /**
     * isAcceptInvite is read with a default of true. Storing false lets the DirectorLiveStatusBean
     * handler act, and makes the DirectBean handler ignore type 1 events.
     */
    private void saveAcceptInviteFlag(boolean flag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isAcceptInvite", flag);
        editor.commit();
    }

    /**
     * Called from the clear-screen gesture with one flag for every element. Info view, hearts,
     * feature bar, red bag and more buttons fade over 200 ms, and the connect-mike button fades
     * only in multi-mike live. The red gift pause, chat animation and lyric hiding receive the
     * same flag.
     */
    public void setPanelsVisible(boolean visible) {
        chatFragment.setRedGiftPaused(visible);
        AnimUtil.fadeView(infoView, visible, 200);
        AnimUtil.fadeView(floatingHeartView, visible, 200);
        AnimUtil.fadeView(findViewById(R.id.features_layout), visible, 200);
        AnimUtil.fadeView(findViewById(R.id.btn_sendred), visible, 200);
        AnimUtil.fadeView(findViewById(R.id.btn_more), visible, 200);
        if (morLive) {
            AnimUtil.fadeView(findViewById(R.id.btn_conn_mike), visible, 200);
        }
        if (chatFragment != null && chatFragment.getView() != null) {
            chatFragment.setAnimVisible(visible);
        }
        if (lyricsPanel != null) {
            lyricsPanel.setTemporarilyHidden(visible);
        }
    }

    private void startPrivateChatActivity(long userId) {
        // Targets the private chat screen by class name inside this app's package and passes the
        // member id as a long.
        ComponentName component = new ComponentName(this.getPackageName(), "com.yixia.privatechat.activity.LivePrivateChatActivity");
        Intent intent = new Intent();
        intent.putExtra("memberID", userId);
        intent.setComponent(component);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guardian_list) {
            openGuardianList();
            PublishUmengReporter.reportEvent(context, "publish_gold", "publish_gold");
        } else if (v.getId() == R.id.btn_sendred) {
            PublishUmengReporter.reportEvent(context, "publish_redbag", "publish_redbag");
            onRedBagClick();
        } else if (v.getId() == R.id.btn_screenshots) {
            if (screenshotHelper != null) {
                screenshotHelper.takeScreenshot();
            }
            PublishUmengReporter.reportEvent(context, "publish_screenshot", "publish_screenshot");
        } else if (v.getId() == R.id.btn_share) {
            // Share type: a "share" extra of 1 or -1 gives type 1, and anything else, including
            // the default -2, gives 0.
            int from = getIntent().getIntExtra("share", -2);
            int type = (from == 1 || from == -1) ? 1 : 0;
            new ProfileNavigator().share(context, liveBean, null, type);
            PublishUmengReporter.reportEvent(context, "publish_share", "publish_share");
        } else if (v.getId() == R.id.btn_more) {
            if (liveFeaturesPanel != null) {
                liveFeaturesPanel.show();
            }
        }
    }

    public void onShareClick(View v) {
    }

    @Override
    public void onBreakClick(View v) {
        // While a mike connection is active the close button does nothing. After the live has
        // ended it finishes with the exit animation; otherwise stopLive(false) asks for
        // confirmation and the three close events are reported.
        if (!streamController.checkMikeActive()) {
            if (isLiveFinished) {
                finish();
                overridePendingTransition(0, R.anim.anim_trans_activity_exit);
            } else {
                stopLive(false);
                PublishUmengReporter.reportEvent(context, "publish_off", "publish_off");
                PublishUmengReporter.reportEvent(context, "publish_finishconfirm", "publish_finishconfirm");
                PublishUmengReporter.reportEvent(context, "audience_close", "audience_close");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost open layer first, in this order: material panel, music search,
        // beauty panel, slider panel, features panel, volume panel. Each hide returns true when it
        // closed something. Only when none did does back finish an ended live, close the shop
        // sheet, dismiss the top dialog, or finally ask to stop the live when no mike connection
        // is active.
        if (materialPanel == null || !materialPanel.hidePanel()) {
            boolean isSingFragmentShow = musicFragment != null && musicFragment.isActive();
            if (isSingFragmentShow) {
                removeMusicFragment();
            } else if (beautyPanel == null || !beautyPanel.hide()) {
                if (senseBeautyPanel == null || !senseBeautyPanel.hide()) {
                    if (liveFeaturesPanel == null || !liveFeaturesPanel.hide()) {
                        if (volumePanel == null || !volumePanel.hide()) {
                            if (isLiveFinished) {
                                finish();
                            } else if (shopRightView != null && shopRightView.closeBottomView()) {

                            } else if (!dialogContainer.dismissTopDialog()) {
                                if (streamController == null || !streamController.checkMikeActive()) {
                                    stopLive(false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void openGuardianList() {
        // Opens the guardian list for the anchor by class name, passing the room scid and
        // forbidding further jumps from that screen.
        ComponentName component = new ComponentName(this.getPackageName(), "com.yixia.xkxlibrary.activity.AnchoWatchListActivity");
        Intent intent = new Intent();
        intent.putExtra("memberId", String.valueOf(MemberBean.getInstance().getMemberid()));
        intent.putExtra("name", MemberBean.getInstance().getNickname());
        intent.putExtra("canJump", false);
        intent.putExtra("scid", liveBean.getScid());
        intent.setComponent(component);
        startActivity(intent);
    }

    private void handleRoomStatus(LiveRoomInfoBean bean) {
        // Room status 1 or 2 ends the live at once. Status 10 fills in counts and start time and
        // schedules the first heartbeat 10 seconds later. Other statuses are ignored.
        switch (bean.getStatus()) {
            case 1:
            case 2:
                stopLive(true);
                break;
            case 10:
                // fetchMemberInfo sends its request at most once, so repeated status 10 updates do
                // not resend it.
                fetchMemberInfo();
                infoView.setDiamond(bean.getGoldcoins());
                infoView.setOnline(bean.getOnline(), bean.getOnline());
                infoView.setStartTime(bean.getStarttime());
                startTime = bean.getStarttime();
                handler.sendEmptyMessageDelayed(18, 10000L);
                break;
            default:
                break;
        }
    }

    private void addChatFragment() {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.add(R.id.chat_layout, chatFragment);
        // commitAllowingStateLoss lets the add go through even if the activity state was already
        // saved, since this runs from a delayed message.
        tx.commitAllowingStateLoss();
    }

    private void addMusicFragment() {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // The isAdded checks keep the music fragment from being added twice or removed when it was
        // never added.
        if (musicFragment != null && !musicFragment.isAdded()) {
            tx.add(R.id.search_music_layout, musicFragment);
            tx.commitAllowingStateLoss();
        }
    }

    public void removeMusicFragment() {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        if (musicFragment != null && musicFragment.isAdded()) {
            tx.remove(musicFragment);
            tx.commitAllowingStateLoss();
        }
    }

    /**
     * On Android M and later, asks for one permission at a time: camera with code 0x12, then audio
     * with 0x13. Each grant re-enters this method through onRequestPermissionsResult, so the
     * stream is prepared only once both permissions are held. A denial stops the chain with
     * nothing prepared.
     */
    private void requestCameraPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 0x12);
                return;
            }

            int hasRecordAudioPermission = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (hasRecordAudioPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0x13);
                return;
            }
        }

        if (!morLive && streamController != null) {
            streamController.prepare();
            // In channel zero the audio controller is built on the controller's camera, and only
            // when that camera exists. Otherwise a standalone audio controller is made. Both
            // report to LiveStateListener.
            if (isChannelZero) {
                if (streamController.getCamera() != null) {
                    streamController.onResume();
                    audioController = AudioControllerFactory.createForCamera(streamController.getCamera(), this);
                    audioController.setCallback(new LiveStateListener());
                }
            } else {
                audioController = AudioControllerFactory.create(this);
                audioController.setCallback(new LiveStateListener());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted result re-enters the chain; denied or empty results end it.
        if (requestCode == 0x12 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        }

        if (requestCode == 0x13 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        }
    }

    /**
     * Synchronized and guarded by isLiveFinished, so any call after the live has ended returns at
     * once. With true the broadcast is torn down immediately. With false only the 1024 event is
     * posted and the exit dialog is shown, whose close button calls back with true unless
     * directStatus is 1.
     */
    public synchronized void stopLive(boolean userAction) {
        if (isLiveFinished) {
            return;
        }

        // The start animation view, if still present, is removed almost instantly (10 ms) rather
        // than over the usual 300 ms.
        if (startRecordView != null) {
            ViewAnimator.animateRemove((ViewGroup) findViewById(R.id.live_room_root_view), startRecordView, 10);
        }

        if (userAction) {
            if (streamController != null) {
                streamController.releaseAll();
            }
            if (shopRightView != null) {
                shopRightView.closeBottomView();
            }
            // isAcceptInvite goes back to true and isDirectRecord to false, the same values
            // onDestroy writes.
            saveAcceptInviteFlag(true);
            saveDirectRecordFlag(false);

            if (chatFragment != null) {
                // Room command 1 is sent while the chat fragment is still attached;
                // showEndLiveFragment removes it afterwards.
                chatFragment.sendRoomCommand(1);
            }

            // Detaching the sender stops further stream codes, including another 0x15, from
            // reaching a finished live.
            if (streamController != null) {
                streamController.setMessageSender(null);
            }

            if (audioController != null) {
                audioController.stop();
            }

            if (lyricsPanel != null) {
                lyricsPanel.stop();
            }

            if (musicFragment != null && musicFragment.isActive()) {
                removeMusicFragment();
            }

            if (beautyPanel != null) {
                beautyPanel.hide();
            }

            if (senseBeautyPanel != null) {
                senseBeautyPanel.hide();
            }

            if (liveFeaturesPanel != null) {
                liveFeaturesPanel.hide();
            }

            if (volumePanel != null) {
                volumePanel.hide();
            }

            // isLiveFinished is set before the views change and the end fragment appears, so any
            // re-entrant call stops at the guard.
            isLiveFinished = true;
            statsReporter.stop();
            isLiveEnded = true;
            // Clears both pending heartbeats (18) and any not-yet-run chat attach (17).
            handler.removeCallbacksAndMessages(null);

            // Hides the live controls and shows the close button with the end image in their
            // place.
            findViewById(R.id.features_layout).setVisibility(View.GONE);
            findViewById(R.id.btn_sendred).setVisibility(View.GONE);
            findViewById(R.id.btn_more).setVisibility(View.GONE);
            findViewById(R.id.unReadMessageCount).setVisibility(View.GONE);
            findViewById(R.id.btn_conn_mike).setVisibility(View.GONE);
            findViewById(R.id.close_btn).setVisibility(View.VISIBLE);

            ((ImageButton) findViewById(R.id.close_btn)).setImageDrawable(getResources().getDrawable(R.drawable.close_end));

            showEndLiveFragment();

            EventBus.getDefault().post(new EventBusBean(1024, ""));
        } else {
            EventBus.getDefault().post(new EventBusBean(1024, ""));
            // The dialog is not rebuilt while already showing. Its title follows directStatus: 1
            // and 2 give an OK-only dialog, and 0 offers an OK button that keeps the live going.
            if (!exitDialog.isShowing()) {
                if (directStatus == 1) {
                    exitDialog.setTitle("您的直播正在导播间推送\n不可以结束直播");
                    exitDialog.showOkOnly("确定");
                } else if (directStatus == 2) {
                    exitDialog.setTitle("导播结束了本次直播");
                    exitDialog.showOkOnly("确定");
                } else if (directStatus == 0) {
                    exitDialog.setTitle("您的观众正在赶来的路上");
                    exitDialog.showOkButton("继续直播");
                }

                exitDialog.setListener(new EndLiveDialog.DialogListener() {
                    @Override
                    public void onCloseClick() {
                        // Close is ignored while directStatus is 1. Otherwise it ends the live
                        // fully, tells the timer the live ended, and reports the confirm event.
                        if (directStatus != 1) {
                            stopLive(true);
                            if (liveTimer != null) {
                                liveTimer.onLiveEnd();
                            }
                            PublishUmengReporter.reportEvent(context, "publish_offconfirm", "publish_offconfirm");
                        }
                    }

                    @Override
                    public void onOkClick() {
                        // OK after a director end (2) resets the status to 0, so a later close
                        // behaves normally. Immersive mode is restored either way.
                        if (directStatus == 2) {
                            directStatus = 0;
                        }
                        statusBarHelper.enterImmersiveMode();
                        PublishUmengReporter.reportEvent(context, "publish_offcancle", "publish_offcancle");
                    }
                });

                exitDialog.show();
            }
        }
    }

    private void showEndLiveFragment() {
        // startTime is in seconds, so it is scaled to milliseconds before subtracting. For
        // example, startTime 100 with a current time of 160000 ms gives a duration of 60000 ms. An
        // unknown start time (0) gives 0.
        long duration = 0;
        if (startTime != 0) {
            duration = System.currentTimeMillis() - (this.startTime * 1000);
        }

        // On API 17 and later a destroyed activity skips the end fragment. Older versions lack
        // isDestroyed and always go on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && this.isDestroyed()) {
            return;
        }

        PlayEndFragment fragment = PlayEndFragment.newInstance(liveBean.getScid(), liveBean.getNickname(), duration, liveBean);
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // The chat fragment is removed in the same transaction that adds the end screen.
        tx.remove(chatFragment);
        tx.add(R.id.end_live_frame, fragment);
        tx.commitAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver object is made once and registered on every start, matching the unregister
        // in every onStop.
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetReceiver();
        }

        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, filter);
        // Coming back to a room that already has a start time sets the heartbeat value to 10 and
        // sends room command 4.
        if (startTime > 0) {
            heartbeatCounter = 10;
            chatFragment.sendRoomCommand(4);
        }

        // Stream and audio restart only while the live is running; the lyrics are re-synced to the
        // audio position after restart.
        if (streamController != null && !isLiveFinished) {
            streamController.onStart();
        }

        if (audioController != null && !isLiveFinished) {
            audioController.start();
            if (lyricsPanel != null) {
                lyricsPanel.seekTo(audioController.getPosition());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the launch-stage step on every resume, so a jump launch moves from stage 1 to 2
        // here.
        checkLaunchState();
        if (streamController != null && !isLiveFinished) {
            streamController.onResume();
        }

        if (liveTimer != null) {
            // The timer is told the anchor returned even after the live has ended.
            liveTimer.onAnchorReturn();
        }

        if (materialPanel != null) {
            materialPanel.onResume();
        }

        // isDirect is re-read from preferences on each resume, then applyDirectMode rewrites the
        // record flags from it.
        isDirect = prefs.getBoolean("isDirect", false);
        applyDirectMode();

        statusBarHelper.enterImmersiveMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (streamController != null) {
            streamController.onPause();
        }

        if (materialPanel != null) {
            materialPanel.onPause();
        }
    }

    @Override
    protected void onStop() {
        // Until the live has ended, leaving the screen sends room command 3 and sets the heartbeat
        // value to 3 for the next heartbeats.
        if (!isLiveEnded && chatFragment != null) {
            heartbeatCounter = 3;
            chatFragment.sendRoomCommand(3);
        }

        if (streamController != null) {
            streamController.onStop();
        }

        if (lyricsPanel != null) {
            lyricsPanel.pauseLyric();
        }

        if (audioController != null) {
            audioController.pause();
        }

        if (liveTimer != null) {
            liveTimer.onAnchorLeft();
        }

        // The receiver is unregistered after super.onStop, pairing with the registration done in
        // onStart.
        super.onStop();
        unregisterReceiver(headsetReceiver);
    }

    @Override
    protected void onDestroy() {
        // Preferences are reset synchronously here because the activity is going away.
        prefs.edit().putInt("app_state", 0).commit();
        saveAcceptInviteFlag(true);
        saveDirectRecordFlag(false);

        if (chatButton != null) {
            chatButton.unregisterObserver();
        }

        if (streamController != null) {
            streamController.onDestroy();
        }

        if (audioController != null) {
            audioController.release();
        }

        if (lyricsPanel != null) {
            lyricsPanel.stop();
        }

        if (musicFragment != null) {
            musicFragment = null;
        }

        if (materialPanel != null) {
            materialPanel.destroy();
        }

        // Drops any pending heartbeat or chat-attach message so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
        infoView.release();
        super.onDestroy();
    }

    private void checkLaunchState() {
        // Finishes the activity when the "bean" extra is missing and the stage is above 1. For
        // example, a jump launch reaches stage 2 on its first resume, and a later call without
        // data finishes. Stage 0 removes the start view over 300 ms, and stage 3 plays its
        // animation with 3.
        if (getIntent().getParcelableExtra("bean") == null && launchStage > 1) {
            finish();
        } else {
            if (launchStage == 1) {
                launchStage = 2;
            }

            if (launchStage == 0) {
                ViewAnimator.animateRemove((ViewGroup) findViewById(R.id.live_room_root_view), startRecordView, 300);
            }

            if (launchStage == 3 && startRecordView != null) {
                startRecordView.playAnimation(3);
            }
        }
    }

    private void showUserInfo(UserBean user) {
        // A fresh user card is built for each tap and added to the dialog container; its dismiss
        // listener removes it again.
        final UserInfoView userInfoView = new UserInfoView(context);
        userInfoView.setPrivateChatClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The private chat button carries the target user id in its tag as a Long.
                long userId = (Long) v.getTag();
                startPrivateChatActivity(userId);
            }
        });

        userInfoView.setBlackListener(new UserInfoView.BlackListener() {
            @Override
            public void onBlack(long userId) {
                // Blacklisting removes the member from the stream and from an open connect-mike
                // dialog. The mike count icon refreshes only when roomMembers has become empty.
                streamController.onMemberLeft(userId);
                if (connMikeDialog != null) {
                    connMikeDialog.removeMember(roomMembers, userId);
                }
                if (roomMembers.size() == 0) {
                    updateConnMikeCount();
                }
            }
        });

        // Cards for anyone other than the anchor are switched to no-speak mode.
        if (user.getMemberid() != MemberBean.getInstance().getMemberid()) {
            userInfoView.setNoSpeakMode();
        }

        userInfoView.setUserBean(user, liveBean);

        // The card starts fully transparent, and fadeView animates it over 400 ms once added.
        userInfoView.setAlpha(0);
        userInfoView.setDialogListener(new BaseDialogView.DismissListener() {
            @Override
            public void onDismiss() {
                dialogContainer.removeView(userInfoView);
            }
        });
        dialogContainer.addView(userInfoView);
        AnimUtil.fadeView(userInfoView, false, 400);
    }

    private void showKtvFeedback() {
        // Same pattern as the user card, for KTV feedback about the last music played; music is
        // null if none was chosen.
        final KtvFeedbackView feedbackView = new KtvFeedbackView(context);
        feedbackView.setDialogListener(new BaseDialogView.DismissListener() {
            @Override
            public void onDismiss() {
                dialogContainer.removeView(feedbackView);
            }
        });
        feedbackView.setMusicBean(music);

        dialogContainer.addView(feedbackView);
        AnimUtil.fadeView(feedbackView, false, 400);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FeedbackEvent event) {
        // Only a successful feedback event shows the manager's dialog, and only while a context
        // exists.
        if (event.getSuccess()) {
            if (context != null) {
                KtvFeedbackManager.getInstance().show(context, null);
            }
        }
    }

    private void showGiftAnimation(final IMGiftBean giftBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The diamond count always updates; only gifts with animation type 3 also float in
                // the heart view.
                infoView.setDiamond(giftBean.getGoldcoins());
            }
        });

        if (giftBean.getGiftBean().getAnimationtype() == 3) {
            floatingHeartView.addGift(giftBean.getGiftBean());
        }
    }

    private void showSelectedGift() {
        // Without a selected gift, the gifts are loaded first with y true, so a found gift opens
        // the dialog directly.
        if (selectedGift == null) {
            fetchGifts(true);
        } else {
            showGiftDialog(selectedGift);
        }
    }

    private void onRedBagClick() {
        // If this room's gift list contains the first type-3 gift, its id (always positive) opens
        // the bag dialog. Otherwise this falls back to the single normal gift dialog.
        long scid = findMatchingGiftId();
        if (scid > 0) {
            showRedBagDialog(scid);
        } else {
            showSelectedGift();
        }
    }

    private void showRedBagDialog(long scid) {
        // The bag dialog is created once and reused; its dismiss listener restores immersive mode.
        if (menuDialog == null) {
            menuDialog = new BagSelectDialog(context, R.style.MenuDialog);
            menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    statusBarHelper.enterImmersiveMode();
                }
            });
        }
        menuDialog.show();
        // Data is handed over after show on every call, so the dialog always gets the current
        // gift, room and dialog references.
        menuDialog.setData(tipsDialog, selectedGift, liveBean, infoView, scid);
    }

    /**
     * Succeeds only when exactly one type-2 gift is stored locally; zero or several return false.
     * With y true it opens the gift dialog. With false it fetches this room's custom gift list for
     * the red bag lookup.
     */
    private boolean loadSingleGift(boolean y) {
        boolean isLoadSuccess = false;
        List<GiftBean> normalGiftList = GiftDao.getInstance(context).getType2Gifts();
        if (normalGiftList != null) {
            if (normalGiftList.size() == 1) {
                selectedGift = normalGiftList.get(0);
                if (y) {
                    showGiftDialog(selectedGift);
                } else {
                    fetchGiftList();
                }
                isLoadSuccess = true;
            }
        }
        return isLoadSuccess;
    }

    private void fetchGifts(final boolean y) {
        // Tries the local store first. If that fails, the full gift list is downloaded and
        // loadSingleGift is tried once more after a successful download. A failed request shows
        // the server message.
        boolean loaded = loadSingleGift(y);
        if (!loaded) {
            new AllGiftListRequest(context) {
                @Override
                public void onResult(boolean result, String message, GiftResponseBean response) {
                    if (result) {
                        loadSingleGift(y);
                    } else {
                        DarkToastUtil.showToast(context, message);
                    }
                }
            }.fetchGiftList(NetworkUtil.getIpAddress(context), true);
        }
    }

    private void showGiftDialog(GiftBean bean) {
        // The gift dialog is created once. Gift, room id and dismiss listener are set again on
        // each show.
        if (tipsDialog == null) {
            tipsDialog = new SendRedDialog(context, R.style.tips_dialog_trans);
        }
        tipsDialog.show();
        tipsDialog.setGift(bean);
        tipsDialog.setScid(liveBean.getScid());
        tipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                statusBarHelper.enterImmersiveMode();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0x0b is the director dialog started by the DirectBean handler. RESULT_OK stores
        // isAcceptInvite false, which turns on DirectorLiveStatusBean handling.
        if (requestCode == 0x0b && resultCode == RESULT_OK) {
            saveAcceptInviteFlag(false);
            infoView.setDirectType(1);
        }
    }

    private void fetchMemberInfo() {
        // Sent at most once per activity, and only for a "share" extra of 0 or 1; the value goes
        // to the request as a string.
        if (!isShareChecked) {
            isShareChecked = true;
            int from = getIntent().getIntExtra("share", -2);
            if (from == 0 || from == 1) {
                new MemberInfoRequest() {
                    @Override
                    public void onResult(boolean result, String message, MemberBean bean) {
                        super.onResult(result, message, bean);
                        if (!result) {
                            DarkToastUtil.showToast(context, message);
                        }
                    }
                }.request(liveBean.getScid(), from + "");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DirectorLiveStatusBean statusBean) {
        // Director status events apply only after an invitation was accepted (isAcceptInvite
        // false; the default is true). Any open exit dialog is closed first so it cannot act on a
        // stale status.
        if (statusBean != null && !prefs.getBoolean("isAcceptInvite", true)) {
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            switch (statusBean.getStatus()) {
                case 0:
                    infoView.setDirectType(1);
                    break;
                // Statuses 1 and 5 both set directStatus to 1, which makes the exit dialog ignore
                // close.
                case 1:
                    directStatus = 1;
                    infoView.setDirectType(0);
                    showDirectorLiveDialog(statusBean);
                    break;
                // Status 2 allows closing again and clears both the invitation and direct flags.
                case 2:
                    directStatus = 0;
                    infoView.setDirectType(2);
                    showDirectorLiveDialog(statusBean);
                    saveAcceptInviteFlag(true);
                    saveDirectFlag(false);
                    break;
                case 3:
                    directStatus = 0;
                    infoView.setDirectType(1);
                    showDirectorLiveDialog(statusBean);
                    break;
                // Status 4 sets directStatus to 2 and calls stopLive(false), so the anchor sees
                // the OK-only dialog rather than an immediate teardown.
                case 4:
                    saveAcceptInviteFlag(true);
                    directStatus = 2;
                    infoView.setDirectType(2);
                    stopLive(false);
                    break;
                case 5:
                    directStatus = 1;
                    infoView.setDirectType(0);
                    showDirectorLiveDialog(statusBean);
                    break;
            }
        }
    }

    /**
     * Returns to the no-invitation state: isAcceptInvite true, directStatus 0, direct type 2.
     */
    public void resetDirectStatus() {
        saveAcceptInviteFlag(true);
        directStatus = 0;
        infoView.setDirectType(2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DirectBean directBean) {
        // Type 1 events are ignored while an accepted invitation is in progress (isAcceptInvite
        // false); null events are always ignored.
        if (directBean == null || (!prefs.getBoolean("isAcceptInvite", true) && directBean.getType() == 1)) {
            return;
        }

        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }

        // Reads the top activity of the current task to decide where the invitation can be shown.
        ActivityManager.RunningTaskInfo info = ((ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
        ComponentName topActivity = info.topActivity;
        if (topActivity.getClassName().equals("com.yixia.live.view.profession.DirectActivityDialog")) {
            EventBus.getDefault().post(new EventBusBean(1024, ""));
        }

        // When another screen is on top, only isDirectRecord is stored and no invitation dialog
        // opens.
        if (!topActivity.getClassName().equals("tv.garvoza.publish.activity.RecordActivity")) {
            saveDirectRecordFlag(true);
            return;
        }

        directStatus = 0;
        Intent intent = new Intent();
        intent.setClassName(context, "com.yixia.live.view.profession.DirectActivityDialog");
        intent.putExtra("directBean", directBean);
        // After the live has ended, the dialog gets isCenter true and isRecord false; while live,
        // the reverse.
        intent.putExtra("isCenter", isLiveFinished);
        intent.putExtra("isRecord", isLiveFinished ? false : true);
        startActivityForResult(intent, 0x0b);
        overridePendingTransition(0, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicBean musicBean) {
        // New music is ignored when there is no audio controller, as in multi-mike live or channel
        // zero without a camera, or after the live has ended. Old lyrics stop before the audio
        // path changes, then the new lyrics load and the song is kept for feedback.
        if (audioController != null && !isLiveFinished) {
            TextView textView = (TextView) findViewById(R.id.volume_title);
            if (textView != null) {
                textView.setText(musicBean.getName());
            }

            if (lyricsPanel != null) {
                lyricsPanel.stop();
            }

            audioController.setAudioPath(musicBean.getAacPath());

            if (lyricsPanel != null) {
                lyricsPanel.showLyric(musicBean.getLrcPath());
            }

            music = musicBean;
        }
    }

    private void showDirectorLiveDialog(DirectorLiveStatusBean statusBean) {
        EventBus.getDefault().post(new EventBusBean(1024, ""));
        Intent intent = new Intent();
        intent.setClassName(context, "com.yixia.live.view.profession.DirectActivityDialog");
        intent.putExtra("statusBean", statusBean);
        intent.putExtra("isCenter", false);
        intent.putExtra("isRecord", true);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    private void fetchGiftList() {
        new CustomGiftListRequest(this.getApplicationContext()) {
            @Override
            public void onResult(boolean success, String message, List<GiftBean> list) {
                if (success) {
                    // Only a successful response replaces giftList; on failure any earlier list
                    // stays.
                    giftList = list;
                }
            }
        }.requestGifts(liveBean.getScid());
    }

    private long findMatchingGiftId() {
        // Only the first type-3 gift is considered. For example, if its id is 42 and giftList
        // holds a gift with id 42, the result is 42; otherwise it is -1.
        long scid = -1;
        if (giftList == null || giftList.size() == 0) {
            return scid;
        }

        List<GiftBean> redGifts = GiftDao.getInstance(context).getType3Gifts();
        if (redGifts == null || redGifts.size() == 0) {
            return scid;
        }

        long id = redGifts.get(0).getGiftid();
        for (GiftBean g : giftList) {
            if (g.getGiftid() == id) {
                scid = id;
                break;
            }
        }

        return scid;
    }

    private void resetAudioPanels() {
        // Called on the UI thread by LiveStateListener whenever the audio state changes. It stops
        // music, hides volume and stops lyrics.
        if (audioController != null) {
            audioController.stop();
        }
        if (volumePanel != null) {
            volumePanel.hide();
        }
        if (lyricsPanel != null) {
            lyricsPanel.stop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMoreMikeLive(MoreMikeLiveResponseBean bean) {
        // The stream controller receives the current connect-mike dialog, which is null if the
        // dialog was never opened.
        streamController.onMikeResponse(this, bean, connMikeDialog);
    }

    public void updateConnMikeCount() {
        // The icon shows how many room members are currently connected.
        connMikeButton.setConnMikeIcon(roomMembers.size());
    }

    public void showConnMikeDialog() {
        // A new dialog is built on every open and kept in connMikeDialog for mike responses and
        // blacklist removal.
        connMikeDialog = new ConnMikeDialog(this);
        streamController.showConnDialog(this, dialogContainer, connMikeDialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPrivateChatPush(final PrivateChatPushBean bean) {
        // Cancel does nothing. OK ends the live fully, finishes this screen, and opens the pushed
        // chat.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("此操作将中断直播，是否继续？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopLive(true);
                finish();
                openPrivateChat(bean.getType(), bean.getFrom_user_id(), bean.isToIndex());
            }
        }).show();
    }

    public void openPrivateChat(int type, long uid, boolean isIndex) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Type 10 opens a chat with the given user; any other type opens the list screen. The
        // flags start a new task and clear screens above an existing instance.
        String className = type == 10 ? "com.yixia.privatechat.activity.ChatActivity" : "com.yixia.privatechat.activity.NoAttentionListActivity";
        i.setClassName("tv.garvoza.live", className);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        i.putExtra("isToIndex", isIndex);
        i.putExtra("user_id", uid);
        startActivity(i);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(NetworkStatusEventBean bean) {
        // Reconnects only while the live is running, the event status is not NON, and the network
        // type differs from the stored one. The stored type is refreshed after every event, so
        // switching to a new type reconnects once and repeated events of that type do not.
        if (bean.getStatus() != NetworkStatusEventBean.Status.NON && !isLiveFinished) {
            if (networkType != NetworkUtil.getNetworkType(this)) {
                streamController.reconnect();
            }
        }
        networkType = NetworkUtil.getNetworkType(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventInitData(ArgsHolder holder) {
        // Type 1001 copies bean, share and isMorLive into the intent and clears isJump. It then
        // reruns setup and onStart directly, attaches chat 200 ms later, loads gifts and moves to
        // stage 3. Type 1002 just finishes.
        if (holder.getType() == 1001) {
            if (holder.getBundle() != null) {
                getIntent().putExtra("bean", (Parcelable) holder.getBundle().getParcelable("bean"));
                getIntent().putExtra("share", holder.getBundle().getInt("share"));
                getIntent().putExtra("isMorLive", holder.getBundle().getBoolean("isMorLive"));
                getIntent().putExtra("isJump", false);

                // setupLiveData and setupListeners read the intent extras just written above.
                setupLiveData();
                setupListeners();

                // onStart is invoked directly, which also registers the headset receiver again.
                onStart();

                handler.sendEmptyMessageDelayed(17, 200L);
                fetchGifts(false);

                launchStage = 3;
            }
        }

        if (holder.getType() == 1002) {
            finish();
        }
    }

    /**
     * Microphone volume goes to the stream controller and music volume to the audio controller,
     * each only when present.
     */
    class VolumeListener implements VolumePanel.Listener {
        @Override
        public void onMicVolumeChanged(float factor) {
            if (streamController != null) {
                streamController.setVolume(factor);
            }
        }

        @Override
        public void onMusicVolumeChanged(float factor) {
            if (audioController != null) {
                audioController.setVolume(factor);
            }
        }

        @Override
        public void onKtvFeedbackClick() {
            showKtvFeedback();
        }
    }

    /**
     * Closing the lyrics also stops the music and hides the volume panel; switch opens the volume
     * panel.
     */
    class LyricsListener implements LrcPanel.LrcListener {
        @Override
        public void onCloseClick() {
            if (audioController != null) {
                audioController.stop();
            }

            if (volumePanel != null) {
                volumePanel.hide();
            }
        }

        @Override
        public void onSwitchClick() {
            if (volumePanel != null) {
                volumePanel.show();
            }
        }
    }

    /**
     * The buffing slider drives setBeautyLevel and the white slider drives setSlimLevel on the
     * stream controller.
     */
    class SenseBeautyListener implements BeautySliderPanel.SliderListener {
        @Override
        public void onBuffingChanged(float factor) {
            if (streamController != null) {
                streamController.setBeautyLevel(factor);
            }
        }

        @Override
        public void onWhiteChanged(float factor) {
            if (streamController != null) {
                streamController.setSlimLevel(factor);
            }
        }
    }

    /**
     * Each choice changes the stream controller's beauty state and reports its own event even when
     * there is no controller.
     */
    class BeautyListener implements BeautyPanel.BeautyCallback {
        @Override
        public void onPolished() {
            if (streamController != null) {
                streamController.enableBeauty(true);
            }
            PublishUmengReporter.reportEvent(context, "publish_beauty_buffing", "publish_beauty_buffing");
        }

        @Override
        public void onWhitening() {
            if (streamController != null) {
                streamController.enableWhiten(true);
            }
            PublishUmengReporter.reportEvent(context, "publish_beauty_white", "publish_beauty_white");
        }

        @Override
        public void onNothing() {
            if (streamController != null) {
                streamController.disableBeauty();
            }
            PublishUmengReporter.reportEvent(context, "publish_beauty_none", "publish_beauty_none");
        }
    }

    class FeaturesListener implements LiveFeaturesPanel.FeatureActions {
        @Override
        public void onKtvClick() {
            addMusicFragment();
        }

        /**
         * Both beauty panels are tried because only one of them exists for the current mode.
         */
        @Override
        public void onBeautyClick() {
            PublishUmengReporter.reportEvent(context, "publish_beauty", "publish_beauty");
            if (beautyPanel != null) {
                beautyPanel.show();
            }
            if (senseBeautyPanel != null) {
                PublishUmengReporter.reportEvent(context, "publish_sensebeauty", "publish_sensebeauty");
                senseBeautyPanel.show();
            }
        }

        /**
         * Switching camera also toggles the slider panel's mode when that panel exists.
         */
        @Override
        public void onCameraSwitchClick() {
            if (streamController != null) {
                streamController.switchCamera();
            }
            if (senseBeautyPanel != null) {
                senseBeautyPanel.toggleMode();
            }
        }

        @Override
        public void onMirrorClick() {
            if (streamController != null) {
                streamController.toggleMirror();
            }
        }

        @Override
        public void onFaceDetectClick() {
            // The event is reported only when the material panel exists, which is default mode
            // only.
            if (materialPanel != null) {
                PublishUmengReporter.reportEvent(context, "publish_sense", "publish_sense");
                materialPanel.showPanel();
            }
        }
    }

    class ClearScreenListener implements LiveClearScreenLayout.OnClearScreenListener {
        @Override
        public void onClearScreen(boolean isShowPlayInfoView) {
            setPanelsVisible(isShowPlayInfoView);
        }
    }

    /**
     * Audio callbacks are moved to the UI thread before panels are reset.
     */
    class LiveStateListener implements AudioStateCallback {
        @Override
        public void onAudioStateChanged() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resetAudioPanels();
                }
            });
        }
    }

    /**
     * Detects the soft keyboard by comparing the visible window height with the root view height
     * on each global layout, then moves the chat input and animates the info view to match.
     */
    public class LayoutWatcher {
        private View chatView;
        /**
         * Despite its name, this holds the last visible height handled; an unchanged height skips
         * all work.
         */
        private int keyboardHeight;
        private RelativeLayout.LayoutParams chatLayoutParams;

        private LayoutWatcher(Activity activity) {
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            chatView = activity.findViewById(R.id.chat_layout);
            ViewTreeObserver tree = content.getViewTreeObserver();
            tree.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    onLayoutChanged();
                }
            });
            // The chat view's layout params are read once when the watcher is built.
            chatLayoutParams = (RelativeLayout.LayoutParams) chatView.getLayoutParams();
        }

        private void onLayoutChanged() {
            int height = getVisibleHeight();
            if (height == keyboardHeight) {
                return;
            }

            int rootHeight = chatView.getRootView().getHeight();
            int delta = rootHeight - height;
            // a hidden area larger than a quarter of the screen means the soft keyboard is open
            if (delta > rootHeight / 4) {
                if (chatFragment != null) {
                    // For example, with a root height of 1920 and a visible height of 1000, delta
                    // is 920, which exceeds 480. The input is placed at 1000 plus 3 dp in pixels.
                    chatFragment.updateInputLayout(false, rootHeight - delta + DensityUtils.dip2px(context, 3.0F));
                }
                infoView.animateViews(true);
            } else {
                if (chatFragment != null) {
                    // With the keyboard closed, the input returns to its default place and
                    // immersive mode is restored.
                    chatFragment.updateInputLayout(true, 0);
                }

                StatusBarHelper.of(getWindow()).enterImmersiveMode();

                infoView.animateViews(false);
            }
            // A layout is requested after every change, and the new height is saved so the next
            // equal reading returns early.
            chatView.requestLayout();
            keyboardHeight = height;
        }

        private int getVisibleHeight() {
            Rect rect = new Rect();
            chatView.getWindowVisibleDisplayFrame(rect);
            // Visible frame height is bottom minus top of the window's visible display frame.
            return rect.bottom - rect.top;
        }
    }
}
