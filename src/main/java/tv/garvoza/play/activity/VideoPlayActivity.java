/*
 * Runs the playback page for one live or replayed broadcast. It reads a LiveBean from the
 * launching intent and picks a player fragment: a replay fragment when the status is above 10, a
 * live-stream fragment otherwise. That fragment sits beside a chat fragment, an info bar, floating
 * hearts and a dialog layer. Player status codes, chat-room callbacks and EventBus posts arrive
 * through sendMessage, listeners and subscriber methods, and three Handlers turn them into UI
 * work. Connecting to the anchor swaps player fragments through switchConnection, tracked by
 * fragmentList and fresh containers in playerLayout. Course pages add preview, payment and
 * watch-time handling, and endLive replaces the room with an end fragment.
 */
package tv.garvoza.play.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.CoverBean;
import tv.garvoza.base.bean.DirectBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveShareBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.gift.dialog.SendGiftsView;
import tv.garvoza.live.media.SharedLivePlayer;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.IMGiftBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MoreMikeLiveRequestBean;
import tv.garvoza.play.bean.MoreMikeLiveResponseBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.PrivateChatPushBean;
import tv.garvoza.play.bean.ShopProductsBean;
import tv.garvoza.play.bean.UploadTimeBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.service.DownloadGiftServer;
import tv.garvoza.play.view.AnchorOnLiveDialog;
import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.play.view.ConnMikeDialog;
import tv.garvoza.play.view.ConnMikeHint;
import tv.garvoza.play.view.DialogContainerLayout;
import tv.garvoza.play.view.PlayInfoView;
import tv.garvoza.play.view.StrengthenFollowDialog;
import tv.garvoza.play.view.UserInfoView;
import tv.garvoza.play.view.WatermarkView;
import tv.garvoza.play.view.ad.AdPlayVideoView;
import tv.garvoza.play.view.finance.CourseInfoView;
import tv.garvoza.play.view.floating.FloatingHeartView;
import tv.garvoza.play.view.shop.ShopRightView;

import unnamed.ProfileNavigator;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.VisibilityChangedListener;
import unnamed.AnimUtil;
import unnamed.ScreenUtil;
import unnamed.LiveLogUtil;
import unnamed.StatusBarHelper;
import unnamed.DensityUtils;
import unnamed.PreferenceHelper;
import unnamed.DarkToastUtil;
import unnamed.LiveChatFragment;
import unnamed.LivePlayFragment;
import unnamed.PlayEndFragment;
import unnamed.PlayFragmentBase;
import unnamed.LiveStreamPlayFragment;
import unnamed.VideoPlayFragment;
import unnamed.WaitAnchorFragment;
import unnamed.LiveRoomListener;
import unnamed.MessageSender;
import unnamed.PlayerControlListener;
import unnamed.UserSelectListener;
import unnamed.ScreenChangeListener;
import unnamed.WatchedSaveRequest;
import unnamed.CourseInfoRequest;
import unnamed.MemberLiveRequest;
import unnamed.LiveVideoRequest;
import unnamed.SecretKeyRequest;
import unnamed.ShopProductsCallback;
import unnamed.UmengReporter;
import unnamed.IdGenerator;
import unnamed.FeatureFlags;
import unnamed.LiveCtrlManager;
import unnamed.LiveMessageManager;
import unnamed.ShareInfoProvider;

/**
 * 点播播放页面.
 */
public class VideoPlayActivity extends BaseActivity implements MessageSender {

    /**
     * Created in onCreate; its keyboardShown flag is read by checkStrengthenFollow so the follow
     * prompt is not shown while typing.
     */
    private KeyboardWatcher keyboardWatcher;

    /**
     * 主播信息.
     */
    public LiveBean liveBean;

    /**
     * 直播片段管理器.
     */
    public ArrayList<PlayFragmentBase> fragmentList = new ArrayList<>();


	/*****************  View 成员变量   **************************/

    /**
     * 主播信息显示部分.
     */
    private PlayInfoView playInfoView;

    /**
     * 点赞部分.
     */
    private FloatingHeartView floatingHeartView;

    /**
     * Dialog 弹出层.
     */
    public DialogContainerLayout dialogContainer;

    /**
     * 礼物发送界面.
     */
    private SendGiftsView sendGiftsView;

    /**
     * 当前显示的 Fragment, 有前提要求,这个成员变量必须是子Fragment的父类，即 LivePlayFragment或VideoPlayFragment
     */
    public PlayFragmentBase currentFragment;

    /**
     * 课程信息View.
     */
    private CourseInfoView courseInfoView;

    /**
     * 购物详情View.
     */
    private ShopRightView shopRightView;

    /**
     * 聊天信息的管理fragment。
     */
    private LiveChatFragment chatFragment;
    private FrameLayout playerLayout;

    /**
     * 横竖屏切换button.
     */
    private CheckBox lockCheckBox;
    private LiveMessageManager liveMessageManager;
    private LiveCtrlManager liveCtrlManager;

    /**
     * Broadcast start time in seconds, copied from room info with status 10; zero until then,
     * which makes handleRoomInfo report a zero duration.
     */
    private long startTime;
    private RelativeLayout videoParentLayout;
    /**
     * 广告播放View.
     */
    private AdPlayVideoView adPlayView;
    /**
     * Running total of gifts sent from this page; updateGiftScore reacts once it passes 10000.
     */
    private int giftCount;
    private List<GiftBean> giftList = new ArrayList<>();
    private LinearLayout coverClearLayout;
    /**
     * 类型是否为课程，影响到是否判断进入结束页.
     */
    private boolean isCourse = false;
    /**
     * 退到后台标志位.
     */
    public boolean isStopped = false;

    /**
     * 监听软键盘的弹出和收起.
     */
    public class KeyboardWatcher {
        /**
         * Updated on every layout pass whose visible height changed; it lets other code ask
         * whether the soft keyboard is up.
         */
        private boolean keyboardShown;

        private View chatLayout;
        private RelativeLayout.LayoutParams chatLayoutParams;
        /**
         * Starts at 0, so the first layout pass with a real visible height always runs the
         * keyboard check.
         */
        private int lastVisibleHeight;

        /**
         * Reads the chat layout's parameters once and keeps a global-layout listener on the
         * content root, so every layout change re-measures the visible window.
         */
        private KeyboardWatcher(Activity activity) {
            final FrameLayout rootLayout
                    = (FrameLayout) activity.findViewById(android.R.id.content);
            chatLayout = activity.findViewById(R.id.chat_layout);

            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            checkKeyboardState();
                        }
                    });

            chatLayoutParams = (RelativeLayout.LayoutParams) chatLayout.getLayoutParams();
        }

        /**
         * Only acts when the visible height changed since the last pass, which keeps repeated
         * layout passes from re-animating the views. The keyboard counts as shown when the hidden
         * part exceeds a quarter of the root height. Example: root 1920, visible 1100 gives 820 >
         * 480, so the input is placed at 1100 plus 3dp. With only a 60px status bar hidden, 60 <
         * 480 and the keyboard is treated as closed.
         */
        private void checkKeyboardState() {
            int visibleHeight = getVisibleHeight();
            if (visibleHeight != lastVisibleHeight) {
                int rootHeight = chatLayout.getRootView().getHeight();
                int keyboardHeight = rootHeight - visibleHeight;

                // 获取键盘高度
                if (keyboardHeight > rootHeight / 4) {
                    // 软键盘弹出
                    if (chatFragment != null) {
                        // rootHeight minus keyboardHeight equals the visible height, so the input
                        // bar sits just above the keyboard with a 3dp gap.
                        chatFragment.updateInputLayout(false,
                                rootHeight - keyboardHeight
                                        + DensityUtils.dip2px(context, 3.0F));
                    }

                    playInfoView.animateViews(true);

                    keyboardShown = true;
                } else {
                    // 软键盘消失
                    if (chatFragment != null) {
                        chatFragment.updateInputLayout(true, 0);
                    }

                    // Re-enters immersive mode after the keyboard closes, since the system bars
                    // can reappear while it is open.
                    StatusBarHelper.of(getWindow()).enterImmersiveMode();

                    playInfoView.animateViews(false);

                    keyboardShown = false;
                }

                // The chat layout is re-laid out on both branches so its new input position takes
                // effect at once.
                chatLayout.requestLayout();
                lastVisibleHeight = visibleHeight;
            }
        }

        /**
         * Uses the window's visible frame. Its top edge is subtracted, so a status bar also counts
         * toward the hidden height checked above.
         */
        private int getVisibleHeight() {
            Rect r = new Rect();
            chatLayout.getWindowVisibleDisplayFrame(r);
            return r.bottom - r.top;
        }
    }

    private boolean unusedFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate: the watcher looks up views that have to be in place already,
        // and it casts the content view to FrameLayout.
        keyboardWatcher = new KeyboardWatcher(VideoPlayActivity.this);
        // Counts open player pages in shared preferences; onDestroy decrements the same key and
        // clamps it at zero.
        long l = PreferenceHelper.getInstance().getLong(LiveStreamPlayFragment.startUpVideoPlayerKey, 0L);
        l++;
        PreferenceHelper.getInstance().putLong(LiveStreamPlayFragment.startUpVideoPlayerKey, l);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }


    @Override
    public boolean initLiveData() {
        // Writes app_state 1 on entry; switchConnection rewrites it to 1 or 3 and onDestroy resets
        // it to 0.
        getSharedPreferences("directSP", Context.MODE_PRIVATE)
                .edit()
                .putInt("app_state", 1)
                .apply();
        // Stops any playback on the shared player instance before this page starts its own.
        SharedLivePlayer.getSharedInstance(getApplicationContext()).stopPlay();

        liveBean = getIntent().getParcelableExtra("bean");
        playInfoView = (PlayInfoView) findViewById(R.id.info_layout);
        if (liveBean != null) {
            // Either a play type of 1 or that source string marks the page as a course, which
            // changes gestures, the lock button and end handling.
            if(liveBean.getPlay_type() == 1 || "10018".equals(liveBean.getSource())) {
                isCourse = true;
            }

            // 设置封面
            CoverBean cover = liveBean.getCovers();
            if (cover != null) {
                playInfoView.setCover(cover.getB());
            }
            // Returns true only when a bean arrived and the intent does not carry re_request set
            // to true; without a bean it returns false.
            return !getIntent().getBooleanExtra("re_request", false);
        }

        return false;
    }

    @Override
    protected void initViews() {
        // 点赞动画
        floatingHeartView = (FloatingHeartView) findViewById(R.id.floating_heart_view);
        dialogContainer = (DialogContainerLayout) findViewById(R.id.dialog_frame);
        playerLayout = (FrameLayout) findViewById(R.id.player_layout);
        lockCheckBox = (CheckBox) findViewById(R.id.btn_play_lock);
        // 视频外层容器
        videoParentLayout = (RelativeLayout) findViewById(R.id.video_parent_layout);
        coverClearLayout = (LinearLayout) findViewById(R.id.conver_clear_screen_hine);
        courseInfoView = (CourseInfoView) findViewById(R.id.course_info_view);
        connMikeHint = (ConnMikeHint) findViewById(R.id.conn_mike_hint);
    }

    @Override
    public void setupPlayer() {
        // The chat fragment must exist before createFragment runs, because createFragment reads
        // its red-gift flag.
        chatFragment = LiveChatFragment.newInstance(liveBean);
        chatFragment.setInteractive(true);

        //根据直播状态创建播放界面Fragment
        currentFragment = liveBean.getStatus() > 10 ? createReplayFragment() : createFragment(false);
        currentFragment.setStateListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 播放视频的Fragment
        transaction.replace(addFragmentContainer(), currentFragment);
        // 聊天界面的fragment
        transaction.replace(R.id.chat_layout, chatFragment);
        // 执行事务
        transaction.commitAllowingStateLoss();

        playInfoView.setInfo(liveBean.getMemberid(),
                liveBean.getNickname(),
                liveBean.getAvatar(), false, liveBean.getYtypevt());

        // Only replays start the message monitor and create the LiveCtrlManager that the replay
        // fragment's tap handler uses for likes.
        if (liveBean.getStatus() > 10) {
            startOnlineMonitor(liveBean);
            playInfoView.setMaxOnline(liveBean.getViews());
            playInfoView.setGoin(liveBean.getMemberid());
            liveCtrlManager = new LiveCtrlManager();
        } else {
            playInfoView.setTagMsg("直播中");
        }

        // The gift listener and free gift are only set up when the viewer is not the anchor and
        // gifts are enabled.
        if (liveBean.getMemberid() != MemberBean.getInstance().getMemberid()) {
            if (!FeatureFlags.giftDisabled) {
                playInfoView.setListener(new PlayInfoView.GiftListener() {
                    @Override
                    public void onGiftSelected(IMGiftBean giftBean) {
                        giftBean.setMemberid(MemberBean.getInstance().getMemberid());
                        String nickName = MemberBean.getInstance().getNickname();
                        // Names longer than 8 characters keep their first 5 plus an ellipsis:
                        // "abcdefghij" becomes "abcde...", while an 8-character name is left as
                        // is.
                        if (nickName.length() > 8) {
                            nickName = nickName.substring(0, 5) + "...";
                        }
                        giftBean.setNickname(nickName);
                        giftBean.setAvatar(MemberBean.getInstance().getAvatar());
                        giftBean.setLevel(MemberBean.getInstance().getLevel());
                        giftBean.setYtypename(MemberBean.getInstance().getYtypename());
                        giftBean.setYtypevt(MemberBean.getInstance().getYtypevt());

                        chatFragment.onGiftReceived(giftBean);
                    }
                });

                playInfoView.setFreeGift("" + liveBean.getMemberid(), liveBean.getScid());
            }
        }

        // Schedules the one-time follow prompt check 30000 ms after setup.
        timerHandler.sendEmptyMessageDelayed(ACTION_CHECK_STRENGTHEN_FOLLOW, 30 * 1000);

        //横屏直播时默认全屏按钮
        if (liveBean.getWidth() >= liveBean.getHeight()) {
            lockCheckBox.setButtonDrawable(R.drawable.btn_full_screen);
        }

        //课程切换到课程内容的显示
        if (isCourse) {
            lockCheckBox.setVisibility(View.VISIBLE);
            lockCheckBox.setButtonDrawable(R.drawable.course_detail_icon);
            floatingHeartView.setCourseMode(true);
        }

        //设置播放界面的大小
        DisplayMetrics display = ScreenUtil.getResourceDisplayMetrics(getApplicationContext());
        // The real screen height is used, so the player can cover system bar areas. Below KitKat
        // the status bar height is subtracted instead.
        screenHeight = ScreenUtil.getRealScreenHeight(getApplicationContext());
        screenWidth = display.widthPixels;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            screenHeight -= ScreenUtil.getStatusBarHeight(context);
        }
        // Sized in portrait terms; toggleOrientation swaps these two values when the page goes
        // landscape.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth,
                screenHeight);
        playerLayout.setLayoutParams(lp);

        // 下载当前直播间的礼物资源
        Intent giftIntent = new Intent(context, DownloadGiftServer.class);
        giftIntent.putExtra("id", liveBean.getScid());
        startService(giftIntent);

        //是否显示新手说明
        Boolean isShow = PreferenceHelper.getInstance().getBoolean("isShowConver", false);
        // The clear-screen hint shows only once: the flag is stored as soon as it is displayed,
        // and a tap hides it.
        if (!isShow) {
            coverClearLayout.setVisibility(View.VISIBLE);
            PreferenceHelper.getInstance().putBoolean("isShowConver", true);
        }
        //加载直播主信息
        loadLiveInfo();
    }

    /**
     * Called again from switchConnection and reloadFragment, so every listener here is re-attached
     * to the new currentFragment and to chatFragment.
     */
    @Override
    public void setupListeners() {
        // 设置选中哪个列表的item处理器
        chatFragment.setUserClickListener(new UserSelectListener() {
            @Override
            public void onUserSelected(UserBean userBean) {
                showUserInfo(userBean);
            }
        });

        //设置左右滑动切换
        if (liveBean.getWidth() < liveBean.getHeight()) {
            currentFragment.setGestureListener(new PlayerControlListener() {
                private int offset = 0;

                @Override
                public void onStart() {
                    offset = 0;
                }

                @Override
                public void onSeek(int x) {
                    offset = x;
                }

                @Override
                public void onStop() {

                    // Offsets below -20 uncheck the lock and offsets above 200 check it; anything
                    // in between does nothing. Example: a swipe of -50 unchecks, one of 100 leaves
                    // it alone. Courses only react while in preview, and they also set control
                    // visibility directly.
                    if ((offset < -20 && !isCourse)
                            || ((offset < -20 && isCourse && courseInfoView.isPreview()))) {
                        if (isCourse) {
                            setControlsVisible(false);
                        }
                        lockCheckBox.setChecked(false);
                    }
                    if ((offset > 200 && !isCourse)
                            || ((offset > 200 && isCourse && courseInfoView.isPreview()))) {
                        if (isCourse) {
                            setControlsVisible(true);
                        }
                        lockCheckBox.setChecked(true);
                    }
                }
            });
        }

        // 尺寸、模式改变时的处理.
        currentFragment.setScreenModeController(new ScreenChangeListener() {
            @Override
            public void onSizeChanged(int width, int height) {
                // Switches the info bar icons once the player reports a frame that is at least as
                // wide as it is tall.
                if (width >= height) {
                    playInfoView.setIconForHorizontalScreen();
                }
            }

            @Override
            public void onScreenModeChanged(ScreenMode mode) {
                if (ScreenMode.NORMAL == mode) {
                    // Checking the box turns a landscape video itself; the tap turns the screen once.
                    int requested = getRequestedOrientation();
                    lockCheckBox.setChecked(true);
                    if (getRequestedOrientation() == requested) {
                        toggleOrientation();
                    }
                } else {
                    lockCheckBox.setChecked(false);
                }
            }
        });

        // 设置房间消息的监听器
        chatFragment.setChatListener(new LiveRoomListener() {
            @Override
            public void onRoomInfoUpdated(LiveRoomInfoBean liveRoomInfo) {
                // Room info is posted to liveHandler so handleRoomInfo runs on the main thread.
                Message message = liveHandler.obtainMessage(ACTION_SET_ROOM_INFO);
                message.obj = liveRoomInfo;
                liveHandler.sendMessage(message);
            }

            @Override
            public void onUserEntered(UserBean userBean) {
                playInfoView.onUserRemoved(userBean);
            }

            @Override
            public void onUserStatusChanged(UserBean userBean, boolean isEnter) {
                playInfoView.onUserAdded(userBean, isEnter);
            }

            @Override
            public void onGiftReceived(IMGiftBean giftBean) {
                handleGift(giftBean);
            }

            // 点赞数上升
            @Override
            public void onCountUpdated(int count) {
                // The like count travels as the message code; heartHandler adds one heart per
                // message whatever the count.
                heartHandler.sendEmptyMessage(count);
            }

            @Override
            public void onMessageReceived(final MsgBean bean) {
                 // Type 13 reloads shop products, type 14 updates the free gift count, and any
                 // other type goes to the dialog layer as a message.
                 runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //重新加载商品信息
                        if (bean.getMtype() == 13) {
                           loadShopProducts();
                        } else if (bean.getMtype() == 14) {
                            //礼品数目更新
                            playInfoView.updateFreeGift(bean.getCount(), bean.getGiftid());
                        } else {
                            dialogContainer.showMessage(bean);
                        }
                    }
                });
            }
        });

        playInfoView.setUserInfoClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a UserBean for the anchor from the current liveBean so the same user-info
                // panel serves both the anchor and chat users.
                UserBean info = new UserBean();
                info.setMemberid(liveBean.getMemberid());
                info.setAvatar(liveBean.getAvatar());
                info.setDesc(liveBean.getDesc());
                info.setNickname(liveBean.getNickname());
                info.setIsfocus(liveBean.getIsfocus());
                info.setYtypevt(liveBean.getYtypevt());
                info.setYtypename(liveBean.getYtypename());
                showUserInfo(info);
            }
        });
        // 主播信息的item点击处理器
        playInfoView.setUserInfoListener(new UserSelectListener() {
            @Override
            public void onUserSelected(UserBean userBean) {
                showUserInfo(userBean);
                UmengReporter.reportToUmeng(context, "LiveAvatarClick", "LiveAvatarClick");
                UmengReporter.reportToUmeng(context, "audience_publisher", "audience_publisher");
            }
        });

        // 设置横竖屏切换button选择动作
        lockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For a course whose info panel is hidden, any toggle only shows that
                        // panel. Otherwise controls follow the checked state and landscape videos
                        // rotate.
                        if (isCourse && courseInfoView.getVisibility() != View.VISIBLE) {
                            courseInfoView.show();
                        } else {
                            setControlsVisible(isChecked);
                            if (liveBean.getWidth() > liveBean.getHeight()) {
                                toggleOrientation();
                            }
                        }
                    }
                });

                UmengReporter.reportToUmeng(context, "LockClick", "LockClick");
            }
        });

        // 私信
        if (liveBean.getStatus() <= 10) {
            if (currentFragment instanceof LiveStreamPlayFragment) {
                ((LiveStreamPlayFragment) currentFragment)
                        .setChatClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UmengReporter.reportToUmeng(context, "audience_message", "audience_message");
                                openPrivateChat((long) 0);
                            }
                        });
            } else if (currentFragment instanceof LivePlayFragment) {
                ((LivePlayFragment) currentFragment)
                        .setChatClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UmengReporter.reportToUmeng(context, "audience_message", "audience_message");
                                openPrivateChat((long) 0);
                            }
                        });
            }
        }

        coverClearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                coverClearLayout.setVisibility(View.GONE);
            }
        });

        // Stopping a course stops playback first, then uploads the watched time.
        courseInfoView.setOnCourseInfoActionListener(new CourseInfoView.OnCourseInfoActionListener() {
            @Override
            public void onStopWatching() {
                currentFragment.stopPlayback();
                uploadWatchTime();
            }
        });
    }

    /**
     * Portrait width and full real height, filled in setupPlayer and swapped for landscape.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Set by endLive; afterwards handleRoomInfo ignores all room updates.
     */
    private boolean liveEnded;
    /**
     * Makes scheduleSecretRequest send its request at most once per activity.
     */
    private boolean secretKeyScheduled;

    /**
     * 横竖屏相关的切换操作；
     */
    private void toggleOrientation() {
        FrameLayout.LayoutParams lp;

        // 切换横竖屏
        int requestOrientation = getRequestedOrientation();
        View closeBtn = findViewById(R.id.close_btn);

        if (requestOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            lp = new FrameLayout.LayoutParams(screenWidth, screenHeight);
            currentFragment.onScreenModeChanged(false, screenWidth, screenHeight);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            closeBtn.setVisibility(View.VISIBLE);

            setControlsVisible(false);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            lp = new FrameLayout.LayoutParams(screenHeight, screenWidth);
            currentFragment.onScreenModeChanged(true, screenHeight, screenWidth);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            closeBtn.setVisibility(View.GONE);

            setControlsVisible(true);
        }
        playerLayout.setLayoutParams(lp);

        // Watermark top margin depends on the orientation just requested: 20dp in landscape, 75dp
        // in portrait.
        if (liveBean.getShow_watermark() == 1) {
            WatermarkView mWaterMarkView = (WatermarkView) findViewById(R.id.water_mark);
            RelativeLayout.LayoutParams watermarkParams = (RelativeLayout.LayoutParams) mWaterMarkView.getLayoutParams();
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                watermarkParams.topMargin = DensityUtils.dip2px(context, 20f);
            } else {
                watermarkParams.topMargin = DensityUtils.dip2px(context, 75f);
            }
            mWaterMarkView.requestLayout();
        }
    }

    /**
     * Starts the private chat screen by component name inside this package, passing the member id
     * (0 when none).
     */
    private void openPrivateChat(long id) {
        ComponentName component = new ComponentName(getPackageName(),
                "com.yixia.privatechat.activity.LivePrivateChatActivity");
        Intent intent = new Intent();
        intent.putExtra("memberID", id);
        intent.setComponent(component);
        startActivity(intent);
    }

    /**
     * 改变直播视频页面的主播信息,在线用户,点赞,聊天信息,聊天输入框等组件的可见性。
     *
     * @param isVisible 是否可见
     */
    private void setControlsVisible(boolean isVisible) {
        // The chat fragment can be null after endLive, so each use is guarded.
        if (chatFragment != null) {
            chatFragment.setAnimVisible(isVisible);
        }

        AnimUtil.fadeView(playInfoView, isVisible, 200L);
        AnimUtil.fadeView(floatingHeartView, isVisible, 200L);

        if (chatFragment != null && chatFragment.getView() != null) {
            AnimUtil.fadeView(chatFragment.getView(), isVisible, 200L);

            chatFragment.setMessageListVisible(isVisible);
        }

        if (currentFragment != null) {
            currentFragment.setControlsVisible(isVisible);
            if (chatFragment != null) {
                // The red-gift pause follows the lock checkbox state, not the visibility argument.
                chatFragment.setRedGiftPaused(
                        lockCheckBox.isChecked());
            }
        }
    }

    /**
     * Fades the info bar out while hearts, chat and player controls are faded in;
     * refreshCourseInfo uses this when a course is out of preview.
     */
    private void switchToChatLayout() {
        AnimUtil.fadeView(playInfoView, false, 200L);
        AnimUtil.fadeView(floatingHeartView, true, 200L);
        if (chatFragment != null && chatFragment.getView() != null) {
            AnimUtil.fadeView(chatFragment.getView(), true, 200L);
        }

        if (currentFragment != null) {
            currentFragment.setControlsVisible(true);
            chatFragment.setRedGiftPaused(
                    lockCheckBox.isChecked());
        }
    }

    @Nullable
    @Override
    public ActionBar getActionBar() {
        return super.getActionBar();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_chat) {
            // Blacklisted viewers (isblack 1) get a toast instead of the keyboard.
            if (liveBean.getIsblack() == 1) {
                DarkToastUtil.showToast(context, "你被主播列入黑名单");
            } else {
                chatFragment.showKeyboard();

                UmengReporter.reportToUmeng(context, "CommentClick", "CommentClick");
                UmengReporter.reportToUmeng(context, "audience_comment", "audience_comment");
            }
        } else if (id == R.id.btn_gift) {
            showGiftPanel();
            UmengReporter.reportToUmeng(context, "audience_gift", "audience_gift");
        } else if (id == R.id.guardian_list) {
            openGuardianList();
            UmengReporter.reportToUmeng(context, "audience_gold", "audience_gold");
        }
    }

    @Nullable
    private ShareInfoProvider shareInfoProvider;
    @Nullable
    private LiveShareBean liveShareInfo;

    /**
     * Courses share at once with whatever share info is cached. Others are blocked when
     * blacklisted. When nothing is cached, the provider is asked once and its result is cached in
     * liveShareInfo; if that is also null, a network-error toast is shown.
     */
    public void onShareClick(View v) {
        if (isCourse) {
            new ProfileNavigator().share(context, liveBean, liveShareInfo);
        } else if (liveBean.getIsblack() == 1) {
            DarkToastUtil.showToast(context, "你被主播列入黑名单");
        } else if (liveShareInfo == null
                && (shareInfoProvider == null || ((liveShareInfo = shareInfoProvider.getShareInfo()) == null))) {
            DarkToastUtil.showToast(context, "网络错误,请重试");
        } else {
            new ProfileNavigator().share(context, liveBean, liveShareInfo);
            UmengReporter.reportToUmeng(context, "audience_share", "audience_share");
        }
    }

    public void openGuardianList() {
        // The scid is passed only for a live room with status 10; other statuses pass an empty
        // string.
        new ProfileNavigator().showGuardianList(context, liveBean.getMemberid(),
                liveBean.getNickname(),
                liveBean.getStatus() == 10 ? liveBean.getScid() : "");
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (chatFragment != null) {
            // Registers the chat listener on each start, paired with isStopped being cleared.
            chatFragment.registerListener();
        }
        isStopped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        StatusBarHelper.of(getWindow()).enterImmersiveMode();
        // Marks video as playing in the shared "directSP" preferences; onDestroy clears it.
        saveVideoPlayingState(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Putting null under the support fragments key stops the fragment manager from restoring
        // old fragments when the activity is recreated; they are rebuilt in setup instead.
        if (outState != null) {
            // 不保存 fragment 的状态
            outState.putParcelable("android:support:fragments", null);
        }
    }


	/*****************  直播状态变化的处理逻辑   **************************/

    @Override
    public void sendMessage(int statusCode) {
        // && binds tighter than ||, so playback stops for codes 17 or 18 when the page is
        // finishing, or when a course is past preview and its watched time has reached
        // remain_seconds. Example: 300 watched against 300 remaining stops it.
        if ((17 == statusCode || 18 == statusCode)
                && (isFinishing() || isCourse && !courseInfoView.isPreview()
                && courseInfoView.getWatchedTime() >= liveBean.getRemain_seconds())) {

            currentFragment.stopPlayback();

        }
        // After the stop check, a finishing or destroyed page handles nothing more; isDestroyed
        // needs API 17, so it is only checked there.
        if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
            return;
        }

        // Code 21 ends the room with the bean's view count and duration; it is not passed to the
        // info bar.
        if (statusCode == 21) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    endLive(liveBean.getViews(), liveBean.getDuration());
                }
            });
        } else {
            if (statusCode == 17) {
                // Code 17 starts the delayed secret-key request, drops extra connection fragments
                // and may show the connect hint.
                scheduleSecretRequest();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeExtraFragments();
                        if (currentFragment instanceof LiveStreamPlayFragment && ((LiveStreamPlayFragment) currentFragment).connAnchorsButton.getVisibility() == View.VISIBLE) {
                            connMikeHint.showHint();
                        }
                    }
                });
                // Runs on the calling thread, not inside the Runnable above.
                hideEndLiveFragment();

            } else if (statusCode != 18) {
                System.out.println(statusCode);
            }

            // 播放器事件交给主播信息类转发
            if (playInfoView != null) {
                // Every code except 21 ends up forwarded to the info bar.
                playInfoView.sendMessage(statusCode);
            }
        }
    }


	/*****************  EventBus的事件处理逻辑   **************************/

    /**
     * 关注的时候显示按钮
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(FollowEventBean followEvent) {
        // Only follow events about this anchor update isfocus and the follow button.
        if (liveBean != null
                && followEvent != null
                && followEvent.getMember() == liveBean.getMemberid()) {
            liveBean.setIsfocus(followEvent.getFocus());
            refreshFollowState();
        }
    }

    /**
     * 收到 id 为 515 的事件时关闭页面.
     *
     * @param eventBusBean 消息封装
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBusBean) {
        // The base handler runs first; id 515 then closes the page.
        super.onEventMainThread(eventBusBean);

        if (eventBusBean.getId() == 515) {
            finish();
        }
    }

    /**
     * Builds a new gift view when there is none or it is not ready, removing the old one first.
     * Otherwise the container is cleared, the same view is re-added with the local wallet balance,
     * and it is shown again. Showing it calls setChatVisible(true), and the view going GONE calls
     * setChatVisible(false).
     */
    private void showGiftPanel() {
        if (sendGiftsView == null || !sendGiftsView.isReady()) {
            if (sendGiftsView != null) {
                dialogContainer.removeView(sendGiftsView);
            }
            sendGiftsView = new SendGiftsView(context, liveBean);

            sendGiftsView.setPlayInfoView(playInfoView);

            //设置发送礼物事件
            sendGiftsView.setOnSendGiftListener(new SendGiftsView.OnSendGiftListener() {

                @Override
                public void onSendGift(int num, IMGiftBean giftBean) {

                    // 累计送出的礼物数量
                    giftCount += num;
                    updateGiftScore();

                    giftBean.setMemberid(MemberBean.getInstance().getMemberid());

                    String nickName = MemberBean.getInstance().getNickname();
                    if (nickName.length() > 8) {
                        nickName = nickName.substring(0, 5) + "...";
                    }
                    giftBean.setNickname(nickName);
                    giftBean.setAvatar(MemberBean.getInstance().getAvatar());
                    giftBean.setLevel(MemberBean.getInstance().getLevel());
                    giftBean.setYtypename(MemberBean.getInstance().getYtypename());
                    giftBean.setYtypevt(MemberBean.getInstance().getYtypevt());

                    // The gift's coin count is raised by the info bar's current diamond number
                    // before it reaches chat.
                    giftBean.setGoldcoins(giftBean.getGoldcoins() + playInfoView.getDiamondNum());
                    chatFragment.onGiftReceived(giftBean);
                }
            });
            //设置ChatVisible
            setChatVisible(true);
            //设置Listener
            sendGiftsView.setVisibilityChangedListener(new VisibilityChangedListener() {
                @Override
                public void onVisibilityChanged(int visibility) {
                    if (visibility == View.GONE) {
                        setChatVisible(false);
                    }
                }
            });
            dialogContainer.addView(sendGiftsView);
        } else {
            dialogContainer.removeAllViews();
            dialogContainer.addView(sendGiftsView);
            sendGiftsView.setGoldCoin(WalletBean.localWallet);
            sendGiftsView.setVisibility(View.VISIBLE);
            setChatVisible(true);
        }
    }

    /**
     * Once more than 10000 gifts have been sent, the viewer's entry gets the largest possible
     * score and is passed back to the info bar. If the viewer is not in its list, nothing changes.
     */
    private void updateGiftScore() {
        if (giftCount > 10000) {
            UserBean user = playInfoView.findUser(MemberBean.getInstance().getMemberid());
            if (user != null) {
                user.setScore(Double.MAX_VALUE);
                playInfoView.onUserAdded(user, false);
            }
        }
    }

    /**
     * Toggles the message list, player controls and info bar together, leaving hearts and the chat
     * input untouched.
     */
    private void setChatVisible(boolean isVisible) {
        if (chatFragment != null) {
            chatFragment.setMessageListVisible(isVisible);
        }

        if (currentFragment != null) {
            currentFragment.setControlsVisible(isVisible);
        }

        AnimUtil.fadeView(playInfoView, isVisible, 200L);
    }

    /**
     * 创建重播播放Fragment
     */
    public PlayFragmentBase createReplayFragment() {
        // Taps on the replay send a like through liveCtrlManager, which setupPlayer creates only
        // for status above 10, and add a heart.
        VideoPlayFragment replayFragment = VideoPlayFragment.newInstance(liveBean);
        replayFragment.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                liveCtrlManager.sendLike(context, liveBean.getScid(), 0);
                floatingHeartView.addHeart();
            }
        });
        return replayFragment;
    }

    /**
     * 创建直播Fragment
     *
     * @param isHorizental 为 true 时创建 LivePlayFragment，否则创建 LiveStreamPlayFragment
     */
    public PlayFragmentBase createFragment(boolean isHorizental) {
        PlayFragmentBase fragment;

        if (isHorizental) {
            fragment = LivePlayFragment.newInstance(liveBean);
        } else {
            fragment = LiveStreamPlayFragment.newInstance(liveBean);
        }

        // A new fragment's controls start in the chat fragment's red-gift paused state when chat
        // exists.
        if (chatFragment != null) {
            fragment.setControlsVisible(chatFragment.isRedGiftPaused());
        }

        fragment.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chatFragment.requestRedGiftFetch();
                floatingHeartView.addHeart();
                UmengReporter.reportToUmeng(context, "LikeNumber", "LikeNumber");
                UmengReporter.reportToUmeng(context, "audience_like", "audience_like");
            }
        });

        // Only live fragments are recorded; see fragmentList.
        fragmentList.add(fragment);
        return fragment;
    }

    /**
     * 连线状态变化时切换播放Fragment。
     *
     * @param toVideo 为 true 时切换到 LivePlayFragment
     */
    public void switchConnection(boolean toVideo) {
        // Returns early when the current fragment already matches: a stream fragment for false, a
        // LivePlayFragment for true.
        if ((!toVideo && currentFragment instanceof LiveStreamPlayFragment)
                || (toVideo && currentFragment instanceof LivePlayFragment)) {
            return;
        }

        // With more than one fragment tracked, everything is removed and reloadFragment rebuilds
        // after 1000 ms. That path always creates the stream fragment, whatever toVideo is.
        if (fragmentList.size() > 1) {
            removeAllFragments();
            liveHandler.sendEmptyMessageDelayed(ACTION_RELOAD_FRAGMENT, 1000);
        } else {
            // The small connection views are hidden before the LivePlayFragment is replaced.
            if (currentFragment instanceof LivePlayFragment) {
                ((LivePlayFragment) currentFragment).getSmallView().hideAll();
            }
            FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
            //根据直播状态创建播放界面Fragment
            currentFragment
                    = liveBean.getStatus() > 10 ? createReplayFragment() : createFragment(toVideo);
            currentFragment.setStateListener(this);
            fragTransaction = getSupportFragmentManager().beginTransaction();
            fragTransaction.replace(addFragmentContainer(), currentFragment);
            fragTransaction.commitAllowingStateLoss();
            // Re-attaches all listeners to the new fragment.
            setupListeners();
        }

        SharedPreferences sp = getSharedPreferences("directSP", Context.MODE_PRIVATE);
        // app_state becomes 1 for the stream fragment and 3 for any other.
        if (currentFragment instanceof LiveStreamPlayFragment) {
            sp.edit().putInt("app_state", 1).apply();
        } else {
            sp.edit().putInt("app_state", 3).apply();
        }
    }

    /**
     * 删除连麦用的Fragment;
     */
    public void removeExtraFragments() {
        // New fragments are appended to fragmentList while their containers go in at index 0 of
        // playerLayout. Removing the first list entries and the children after index 0 therefore
        // keeps the newest fragment in both.
        while (fragmentList.size() > 1) {
            FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
            fragTransaction.remove(fragmentList.get(0));
            fragTransaction.commitAllowingStateLoss();
            fragmentList.remove(0);
        }

        while (playerLayout.getChildCount() > 1) {
            playerLayout.removeViewAt(1);
        }
    }

    /**
     * Clears every tracked fragment and every container; currentFragment keeps its reference, so
     * callers create a new one afterwards.
     */
    public void removeAllFragments() {
        while (fragmentList.size() > 0) {
            FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
            fragTransaction.remove(fragmentList.get(0));
            fragTransaction.commitAllowingStateLoss();
            fragmentList.remove(0);
        }

        while (playerLayout.getChildCount() > 0) {
            playerLayout.removeViewAt(0);
        }
    }

    /**
     * 重新创建播放界面的Fragment
     */
    public void reloadFragment() {
        // Same creation as setupPlayer with no connection; liveHandler runs it after
        // switchConnection's full reset.
        currentFragment = liveBean.getStatus() > 10 ? createReplayFragment() : createFragment(false);
        currentFragment.setStateListener(this);
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        fragTransaction.replace(addFragmentContainer(), currentFragment);
        fragTransaction.commitAllowingStateLoss();

        setupListeners();
    }

    /**
     * Each call adds a new full-size, transparent container at the bottom of playerLayout and
     * returns its generated id, so a replace aims at exactly that container.
     */
    private int addFragmentContainer() {
        int id = IdGenerator.next();

        FrameLayout fragmentContainer = new FrameLayout(context);
        fragmentContainer.setId(id);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fragmentContainer.setLayoutParams(lp);
        fragmentContainer.setBackgroundResource(R.color.clearColor);

        playerLayout.addView(fragmentContainer, 0);

        return id;
    }

    /**
     * The private-chat button passes its member id in the view tag as a Long; with no tag nothing
     * opens.
     */
    protected void showUserInfo(UserBean userBean) {

        final UserInfoView userInfo = new UserInfoView(context);

        userInfo.setPrivateChatClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    long member = (Long) v.getTag();

                    openPrivateChat(member);
                }
            }
        });
        userInfo.setUserBean(userBean, liveBean);
        // Go-home mode is set unless a connection fragment is showing.
        if (!(currentFragment instanceof LivePlayFragment)) {
            userInfo.setGoHomeMode();
        }

        // Report is shown only when the selected user is the anchor.
        userInfo.setReportShow(liveBean.getMemberid() == userBean.getMemberid());

        // The panel starts transparent and is removed from the dialog layer when dismissed.
        userInfo.setAlpha(0);
        userInfo.setDialogListener(new BaseDialogView.DismissListener() {

            @Override
            public void onDismiss() {
                dialogContainer.removeView(userInfo);
            }
        });
        dialogContainer.addView(userInfo);

        AnimUtil.fadeView(userInfo, false, 400L);
    }

    /*****************  基于Handler的连麦处理逻辑   **************************/

    private static final int ACTION_SET_ROOM_INFO = 18;
    /**
     * Any message adds one heart; the message code is not read.
     */
    private Handler heartHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            floatingHeartView.addHeart();
            return true;
        }
    });

    /**
     * Routes reload (21), online counts (17, arg1 and arg2) and room info (18, in obj) onto the
     * main thread.
     */
    private Handler liveHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            switch (message.what) {
                case ACTION_RELOAD_FRAGMENT:
                    reloadFragment();
                    break;
                // This literal 17 is the online-count message; it has no named constant.
                case 17:
                    // 更新在线人数
                    playInfoView.setOnline(message.arg1, message.arg2);
                    break;
                case ACTION_SET_ROOM_INFO:
                    LiveRoomInfoBean roomInfo = (LiveRoomInfoBean) message.obj;
                    handleRoomInfo(roomInfo);

                    break;
                default:
                    break;
            }

            return true;
        }
    });

    private static final int ACTION_CHECK_STRENGTHEN_FOLLOW = 19;
    private static final int ACTION_SHOW_ANCHORLIVE_DIALOG = 20;
    private static final int ACTION_RELOAD_FRAGMENT = 21;
    private static final int ACTION_SEND_SECRET_REQUEST = 22;
    public ConnMikeHint connMikeHint;
    private WaitAnchorFragment endLiveFragment;

    /**
     * Delayed jobs: the follow prompt (19), the anchor-live dialog (20) and the secret-key request
     * (22). endLive and onDestroy clear its queue.
     */
    private Handler timerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            switch (message.what) {
                case ACTION_CHECK_STRENGTHEN_FOLLOW:
                    checkStrengthenFollow();
                    break;
                case ACTION_SHOW_ANCHORLIVE_DIALOG:
                    showAnchorOnLiveDialog();
                    break;
                case ACTION_SEND_SECRET_REQUEST:
                    sendSecretKey();
                    break;
                default:
                    break;

            }


            return true;
        }
    });

    /**
     * Ignored once the live has ended. Statuses 1 and 2 end it, 3 shows the waiting fragment, 4
     * hides it after 3 seconds, and 10 refreshes counters and hides it. Other statuses do nothing.
     */
    private void handleRoomInfo(LiveRoomInfoBean roomInfo) {
        if (!liveEnded) {
            long duration = 0;

            switch (roomInfo.getStatus()) {
                case 1:
                case 2:
                    // 直播结束后进入结束界面
                    if (startTime != 0) {
                        // startTime is in seconds, so it is scaled to milliseconds. Example:
                        // startTime 1000 and a clock of 1,060,000 ms give a duration of 60,000 ms.
                        duration = System.currentTimeMillis() - startTime * 1000;
                    }
                    endLive(roomInfo.getHits(), duration);

                    break;
                case 3:
                    showEndLiveFragment();
                    break;
                case 4:
                    timerHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideEndLiveFragment();
                        }
                    }, 3 * 1000);
                    break;
                case 10:
                    startTime = roomInfo.getStarttime();
                    playInfoView.setDiamond(roomInfo.getGoldcoins());
                    playInfoView.setOnline(roomInfo.getOnlines(), roomInfo.getOnline());

                    hideEndLiveFragment();
                    break;
            }
        }
    }

    /**
     * The null check keeps at most one waiting fragment added; hideEndLiveFragment clears the
     * field so it can be shown again.
     */
    private void showEndLiveFragment() {
        if (endLiveFragment == null) {
            FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
            fragTransaction.setCustomAnimations(R.anim.enter_with_alpha, R.anim.exit_with_alpha);
            endLiveFragment = new WaitAnchorFragment();
            fragTransaction.add(R.id.end_live_frame, endLiveFragment);
            fragTransaction.commitAllowingStateLoss();
        }
    }

    private void hideEndLiveFragment() {
        if (endLiveFragment != null) {
            FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
            fragTransaction.setCustomAnimations(R.anim.enter_with_alpha, R.anim.exit_with_alpha);
            fragTransaction.remove(endLiveFragment);
            fragTransaction.commitAllowingStateLoss();
            endLiveFragment = null;
        }
    }

    /**
     * Sets liveEnded first so later room info is ignored. It then returns a rotated landscape
     * video to portrait, hides close, posts event 516, drops timers and releases chat. In one
     * transaction it swaps chat and player for the end fragment, then clears all tracked
     * fragments. Failures are printed, and the course panel is hidden in every case.
     */
    private void endLive(long hits, long duration) {
        try {
            liveEnded = true;
            if (shopRightView != null) {
                shopRightView.closeBottomView();
            }
            if (liveBean.getWidth() > liveBean.getHeight()) {
                if (lockCheckBox.isChecked()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            View closeBtn = findViewById(R.id.close_btn);
            closeBtn.setVisibility(View.GONE);
            EventBusBean bean = new EventBusBean(516, null);
            EventBus.getDefault().post(bean);
            //删除消息队列
            timerHandler.removeCallbacksAndMessages(null);
            if (chatFragment != null) {
                chatFragment.hideKeyboard();
                chatFragment.release();
                chatFragment.setChatListener(null);
            }
            if (currentFragment != null) {
                // Calls the fragment's onDestroy directly before it is removed below.
                currentFragment.onDestroy();
            }
            dialogContainer.removeAllViews();
            PlayEndFragment playEndFragment = PlayEndFragment.newInstance(liveBean.getScid(), liveBean.getNickname(), hits, duration, liveBean);
            FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
            fragTransaction.setCustomAnimations(R.anim.enter_with_alpha, R.anim.exit_with_alpha);
            fragTransaction.remove(chatFragment);
            fragTransaction.remove(currentFragment);
            fragTransaction.add(R.id.end_live_frame, playEndFragment);
            fragTransaction.commitAllowingStateLoss();
            removeAllFragments();
            // Later code checks chatFragment for null to know chat is gone.
            chatFragment = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
        courseInfoView.setVisibility(View.GONE);
    }

    /**
     * 刷新关注按钮状态;
     */
    private void refreshFollowState() {
        // Only for viewers other than the anchor. isfocus 0 or 3 shows the follow button, 1 or 2
        // hides it, and any other value leaves it as it is.
        if (liveBean.getMemberid() != MemberBean.getInstance().getMemberid()) {
            // 根据主播的关注状态显示或隐藏关注按钮
            switch (liveBean.getIsfocus()) {
                case 0:
                case 3:
                    playInfoView.setFollowVisible(true);
                    break;
                case 1:
                case 2:
                    playInfoView.setFollowVisible(false);
                    break;
            }
        }
    }

    /*****************  礼物的处理逻辑   **************************/

    private void handleGift(IMGiftBean giftEvent) {
        // Gifts without an inner GiftBean are dropped. Every valid gift updates the diamond count,
        // and only animation type 3 floats on screen.
        if (giftEvent == null || giftEvent.getGiftBean() == null) {
            return;
        }
        playInfoView.setDiamond(giftEvent.getGoldcoins());
        if (giftEvent.getGiftBean().getAnimationtype() == 3) {
            floatingHeartView.addGift(giftEvent.getGiftBean());
        }
    }

    /**
     * 启动直播消息管理器.
     *
     * @param bean 直播信息
     */
    private void startOnlineMonitor(LiveBean bean) {
        // Only replays start this; it feeds user, view-count, message and like updates into the
        // page. onDestroy stops it.
        liveMessageManager = new LiveMessageManager();
        liveMessageManager.setListener(new LiveMessageManager.LiveMessageListener() {
            @Override
            public void onUserUpdated(UserBean userBean) {
                playInfoView.onUserAdded(userBean, false);
            }

            @Override
            public void onViewsChanged(int count) {
                // Keeps liveBean's view count current, because endLive reports it on code 21.
                liveBean.setViews(count);
                playInfoView.setMaxOnline(count);
            }

            @Override
            public void onMessage(MsgBean msg) {
                try {
                    if (chatFragment != null) {
                        chatFragment.onMsgReceived(msg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLike(int count) {
                floatingHeartView.addHeart();
            }
        });
        liveMessageManager.start(bean);
    }

    /**
     * 加载商品信息并显示购物View.
     */
    private void loadShopProducts() {
        // Asks for the anchor's products and replaces shopRightView when the result succeeds with
        // a bean; onBackPressed and endLive use that view.
        new ShopProductsCallback() {
            @Override
            public void onResult(boolean result, String msg, ShopProductsBean bean) {
                if (result && bean != null) {
                    shopRightView = playInfoView.showShopView(true, bean.getProduct_link(),
                            bean.getWith_product(), bean.getProduct(), liveBean.getMemberid(),
                            liveBean.getStatus(), liveBean.getScid());
                }
            }
        }.request(liveBean.getMemberid());
    }

    /**
     * Hands the course-enriched bean to the course panel, then sets the layout for preview or paid
     * mode.
     */
    public void loadLiveInfo2() {
        courseInfoView.setLiveBean(liveBean);

        refreshCourseInfo();
    }

    private void refreshCourseInfo() {
        // Preview shows the lock button and chat and starts playback. Otherwise both are hidden
        // and the chat-layout fades apply.
        if (courseInfoView.isPreview()) {
            lockCheckBox.setVisibility(View.VISIBLE);
            findViewById(R.id.chat_layout).setVisibility(View.VISIBLE);
            currentFragment.startPlayback();
        } else {
            lockCheckBox.setVisibility(View.GONE);
            switchToChatLayout();
            findViewById(R.id.chat_layout).setVisibility(View.GONE);
        }
    }

    /******************************************************
     ***********             用户交互处理.        ****************
     ******************************************************/

    /**
     * 顶部关闭按钮被点击.
     *
     * @param v 被点击的View
     */
    @Override
    public void onBreakClick(View v) {
        // Closing is refused while a connection fragment is active.
        if (currentFragment instanceof LivePlayFragment && fragmentList.size() > 0) {
            DarkToastUtil.showToast(context, "请在小视频窗口中结束连线");
        } else {
            super.onBreakClick(v);
        }
    }

    /**
     * Back is handled in order: ending an ad, closing the shop panel, hiding the gift panel,
     * dismissing the top dialog, then leaving landscape by unchecking the lock. Only after those
     * does it refuse during a connection or finish.
     */
    @Override
    public void onBackPressed() {
        //处理广告
        if (adPlayView != null) {
            adPlayView.onAdEnd();
        } else if (shopRightView != null && shopRightView.closeBottomView()) {
            return;

        } else if (sendGiftsView != null && sendGiftsView.getVisibility() == View.VISIBLE) {
            //礼物列表动画隐藏
            setChatVisible(false);
            sendGiftsView.setVisibility(View.GONE);
        } else if (dialogContainer.dismissTopDialog()) {
            return;

        } else {
            //退出
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                lockCheckBox.setChecked(false);
            } else {

                if (currentFragment instanceof LivePlayFragment && fragmentList.size() > 0) {
                    DarkToastUtil.showToast(context, "请在小视频窗口中结束连线");
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    private void showAnchorOnLiveDialog() {
        // Loads the anchor's current live and, when that succeeds, shows a dialog whose enter
        // action relaunches the page.
        new MemberLiveRequest() {
            @Override
            public void onResult(boolean result, String msg, LiveBean bean) {
                if (result) {
                    final AnchorOnLiveDialog dialog = new AnchorOnLiveDialog(context);
                    dialog.setBean(bean);
                    dialog.setClickListener(new AnchorOnLiveDialog.ClickListener() {
                        @Override
                        public void onClose() {
                            dialogContainer.removeView(dialog);
                        }

                        @Override
                        public void onEnterLive(LiveBean b) {
                            relaunchForPlayType(b);
                        }
                    });
                    dialogContainer.addView(dialog);
                }
            }
        }.loadLive(liveBean.getMemberid());
    }

    /**
     * 播放类型为 0 或 1 时重新进入播放页面.
     *
     * @param b live bean
     */
    protected void relaunchForPlayType(LiveBean b) {
        // Only play types 0 and 1 relaunch; this page finishes so the new one replaces it, and
        // other types leave it as is.
        if (b.getPlay_type() == 0 || b.getPlay_type() == 1) {
            Intent intent = new Intent(context, VideoPlayActivity.class);
            intent.putExtra("bean", b);
            intent.putExtra("play_type", b.getPlay_type());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Runs once, 30 s after setup. The prompt is skipped when the bean is missing, the anchor is
     * already followed (1 or 2), the feature is off, the viewer is the anchor, the keyboard is up
     * or any dialog is showing.
     */
    private void checkStrengthenFollow() {
        if (liveBean == null
                || liveBean.getIsfocus() == 1
                || liveBean.getIsfocus() == 2
                || !FeatureFlags.strengthenFollowEnabled
                || liveBean.getMemberid() == MemberBean.getInstance().getMemberid()
                || keyboardWatcher.keyboardShown
                || !dialogContainer.isAllHidden()) {
            return;
        }

        showFollowDialog(liveBean);
    }

    /**
     * Stored under "isVideoPlay": true from onResume, false from onDestroy; onPause does not
     * change it.
     */
    private void saveVideoPlayingState(boolean isPlaying) {
        SharedPreferences sp = getSharedPreferences("directSP", Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = sp.edit();
        edt.putBoolean("isVideoPlay", isPlaying);
        edt.apply();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DirectBean directBean) {
        // An ad is ended before the dialog activity opens.
        if (adPlayView != null) {
            adPlayView.onAdEnd();
        }
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Reads the class name of the top activity in the first running task and assumes that list
        // is not empty.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        String cmpNameTemp = runningTaskInfos.get(0).topActivity.getClassName();
        // If that dialog activity is already on top, event 1024 is posted before another is
        // started.
        if (cmpNameTemp.equals("com.yixia.live.view.profession.DirectActivityDialog")) {
            EventBus.getDefault().post(
                    new EventBusBean(1024, ""));
        }
        if (directBean != null) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.yixia.live.view.profession.DirectActivityDialog");
            intent.putExtra("directBean", directBean);
            // isCenter carries whether the live has ended; the zero-duration transition shows the
            // dialog with no animation.
            intent.putExtra("isCenter", liveEnded);
            intent.putExtra("isPlay", true);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPrivateChatPush(PrivateChatPushBean privateChatPushBean) {
        // Replays open the chat list in place, connection fragments ignore the push, and any other
        // fragment finishes the page first.
        if (!(currentFragment instanceof VideoPlayFragment)) {
            if (!(currentFragment instanceof LivePlayFragment)) {
                finish();
            } else {
                return;
            }
        }
        openPrivateChatList(privateChatPushBean.getType(), privateChatPushBean.getFrom_user_id(), privateChatPushBean.isToIndex());
    }

    public void openPrivateChatList(int type, long from_user_id, boolean isToIndex) {
        Intent newintent = new Intent("android.intent.action.VIEW");
        String packname = "tv.garvoza.live";
        // Type 10 opens the single chat screen; any other type opens the non-followed list, in a
        // fresh task with the top cleared.
        newintent.setClassName(packname, type == 10 ? "com.yixia.privatechat.activity.ChatActivity" : "com.yixia.privatechat.activity.NoAttentionListActivity");
        newintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        newintent.putExtra("isToIndex", isToIndex);
        newintent.putExtra("user_id", from_user_id);
        startActivity(newintent);
    }

    public void showFollowDialog(LiveBean model) {
        // Only shown for anchors not yet followed. The dialog goes in at index 0 of the container
        // and removes itself on dismiss.
        if (model != null && model.getIsfocus() != 1 && model.getIsfocus() != 2) {
            final StrengthenFollowDialog dialog = new StrengthenFollowDialog(context);
            dialog.setInfo(model.getAvatar(), model.getYtypevt(), model.getMemberid());
            dialog.setDialogListener(new BaseDialogView.DismissListener() {
                @Override
                public void onDismiss() {
                    dialogContainer.removeView(dialog);
                }
            });
            dialogContainer.addView(dialog, 0);
            dialog.show();
        }
    }

    public DialogContainerLayout getDialogContainer() {
        return dialogContainer;
    }

    @Override
    protected void onDestroy() {
        // Decrements the open-page counter from onCreate without going below zero.
        long l = PreferenceHelper.getInstance().getLong(LiveStreamPlayFragment.startUpVideoPlayerKey, 0L);
        l--;
        if (l < 0l) {
            l = 0l;
        }
        PreferenceHelper.getInstance().putLong(LiveStreamPlayFragment.startUpVideoPlayerKey, l);
        saveVideoPlayingState(false);
        // Leaving during a connection posts a type-3 request for this anchor.
        if (currentFragment instanceof LivePlayFragment) {
            MoreMikeLiveRequestBean requestBean = new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 3);
            EventBus.getDefault().post(requestBean);
        }

        if (chatFragment != null) {
            chatFragment.release();
        }
        // Drops every queued or delayed message so no handler runs against the destroyed page.
        liveHandler.removeCallbacksAndMessages(null);
        heartHandler.removeCallbacksAndMessages(null);
        timerHandler.removeCallbacksAndMessages(null);
        playInfoView.release();
        if (liveMessageManager != null) {
            liveMessageManager.stop();
        }
        shareInfoProvider = null;
        super.onDestroy();
        courseInfoView.stopWatching();
        // Resets app_state to 0 for the next page.
        getSharedPreferences("directSP", Context.MODE_PRIVATE)
                .edit()
                .putInt("app_state", 0)
                .apply();
        // The last step sends any course watch time not yet uploaded.
        uploadWatchTime();
    }

    /**
     * 调用接口获取完整的直播信息<br/>
     * 此类方法统一集中处理，不需要直播或点播特别处理.
     */
    private void loadLiveInfo() {
        // Replaces liveBean with the server copy and pushes it to chat and the player. For courses
        // a second request then merges course data and refreshes the course layout.
        new LiveVideoRequest() {
            @Override
            public void onResult(boolean result, String msg, LiveBean bean) {
                if (result) {
                    if (bean.getShow_watermark() == 1) {
                        WatermarkView mWaterMarkView = (WatermarkView) VideoPlayActivity.this.findViewById(R.id.water_mark);
                        // The watermark shows enumber when it is above zero, otherwise the member
                        // id. The creation time is in seconds and is scaled to milliseconds.
                        if (bean.getEnumber() > 0) {
                            mWaterMarkView.setMember(bean.getPlay_type(), bean.getEnumber(), bean.getCreatetime() * 1000L);
                        } else {
                            mWaterMarkView.setMember(bean.getPlay_type(), bean.getMemberid(), bean.getCreatetime() * 1000L);
                        }
                    }
                    shopRightView = playInfoView.showShopView(false, bean.getProduct_link(), bean.getWith_product(),
                            bean.getProduct(), bean.getMemberid(), bean.getStatus(), bean.getScid());
                    liveBean = bean;

                    chatFragment.setLiveBean(liveBean);

                    refreshFollowState();

                    if (currentFragment != null) {
                        currentFragment.setLiveBean(liveBean);
                    }

                    if (isCourse) {
                        new CourseInfoRequest() {
                            @Override
                            public void onResult(boolean result, String msg, LiveBean bean) {
                                if (result) {
                                    applyLiveInfo(bean);
                                    loadLiveInfo2();
                                } else {
                                    DarkToastUtil.showToast(VideoPlayActivity.this, msg);
                                }
                            }
                        }.loadCourseInfo(liveBean.getScid(), String.valueOf(MemberBean.getMemberBean().getMemberid()));
                    }
                }
            }
        }.loadVideo(liveBean.getScid());
    }

    /**
     * Copies course, payment and package fields from the course response into liveBean, leaving
     * other fields untouched. Course pages keep play type 1, matching the check in initLiveData.
     */
    private void applyLiveInfo(LiveBean bean) {
        liveBean.setIntegral(bean.getIntegral());
        liveBean.setShowtype(bean.getShowtype());
        liveBean.setExt(bean.getExt());
        liveBean.setPrice(bean.getPrice());
        liveBean.setTag(bean.getTag());
        liveBean.setStart_time(bean.getStart_time());
        liveBean.setPay_status(bean.getPay_status());
        liveBean.setIs_paid(bean.getIs_paid());

        liveBean.setPay_status_pkg(bean.getPay_status_pkg());
        liveBean.setIs_paid_pkg(bean.getIs_paid_pkg());
        liveBean.setReal_fee_pkg(bean.getReal_fee_pkg());
        liveBean.setTotal_fee_pkg(bean.getTotal_fee_pkg());
        liveBean.setDiscount_fee_pkg(bean.getDiscount_fee_pkg());
        liveBean.setPaid_active_statrtime(bean.getPaid_active_statrtime());
        liveBean.setPaid_active_endtime(bean.getPaid_active_endtime());

        liveBean.setBuy_note(bean.getBuy_note());
        liveBean.setLiveid(bean.getLiveid());

        liveBean.setCourse_title(bean.getCourse_title());
        liveBean.setCourse_summary(bean.getCourse_summary());
        liveBean.setCourse_stage(bean.getCourse_stage());
        liveBean.setCourse_status(bean.getCourse_status());

        liveBean.setEnd_time(bean.getEnd_time());

        liveBean.setCourse_tag(bean.getCourse_tag());

        liveBean.setRemain_seconds(bean.getRemain_seconds());
        liveBean.setSeller_id(bean.getSeller_id());
        liveBean.setSubscribe_total(bean.getSubscribe_total());

        liveBean.setCourse_id(bean.getCourse_id());
        liveBean.setLive_id(bean.getLive_id());
        liveBean.setTotal_num(bean.getTotal_num());
        if (isCourse) {
            liveBean.setPlay_type(1);
        }

        LiveLogUtil.debug("VideoPlayActivity", "courseId" + bean.getCourse_id());
    }

    /**
     * Only status 10 sends the request, once per page, 3000 ms after the first code 17.
     */
    private void scheduleSecretRequest() {
        if (liveBean.getStatus() == 10 && !secretKeyScheduled) {
            secretKeyScheduled = true;
            // 延迟发送 secretkey 请求
            timerHandler.sendEmptyMessageDelayed(ACTION_SEND_SECRET_REQUEST, 3000);
        }
    }

    private void sendSecretKey() {
        // Skipped when the bean has no secret key.
        if (!TextUtils.isEmpty(liveBean.getSecretkey())) {
            new SecretKeyRequest().request(liveBean.getSecretkey(), liveBean.getScid());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMoreMikeLive(MoreMikeLiveResponseBean bean) {
        // Events for other rooms are ignored. Type 2 is the answer to a connect request, type 3
        // the end of a connection and type 6 an interruption. Each one that ends a connection
        // switches back to the stream fragment.
        if (bean.getScid().equals(liveBean.getScid())) {
            if (bean.getType() == 2) {
                if (bean.isAgree()) {
                    // On agreement the stream fragment's connect UI is closed before switching to
                    // the connection fragment.
                    if (currentFragment instanceof LiveStreamPlayFragment) {
                        ((LiveStreamPlayFragment) currentFragment).onConnMikeClosed();
                    }
                    switchConnection(true);
                } else {
                    DarkToastUtil.showToast(this, "主播拒绝您的连线请求!");
                    if (currentFragment instanceof LiveStreamPlayFragment) {
                        // On refusal the shared connect state goes back to 0 and the stream
                        // fragment redraws it.
                        ConnMikeDialog.setConnMikeState(0);
                        ((LiveStreamPlayFragment) currentFragment).refreshConnMikeState();
                    }
                }
            } else if (bean.getType() == 3) {
                if (currentFragment instanceof LivePlayFragment) {
                    if (liveBean.getIsblack() == 1) {
                        DarkToastUtil.showToast(this, "由于主播的权限设置，无法使用此功能");
                    } else {
                        if (!bean.isAgree()) {
                            DarkToastUtil.showToast(this, "主播结束了与你的连线");
                        }
                    }
                }
                switchConnection(false);
            } else if (bean.getType() == 6) {
                if (currentFragment instanceof LivePlayFragment) {
                    DarkToastUtil.showToast(this, "连线中断");
                    ((LivePlayFragment) currentFragment).getSmallView().hideAll();
                }
                switchConnection(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the purchase flow. 200 marks this session paid (is_paid 2), 201 the
        // package, and 500 or 501 failure.
        if (resultCode == 200 && requestCode == 1) {
            liveBean.setIs_paid(2);
            DarkToastUtil.showToast(getBaseContext(), "购买本场成功");
            currentFragment.startPlayback();
            setControlsVisible(false);
            loadLiveInfo2();
        }
        if (resultCode == 201 && requestCode == 1) {
            DarkToastUtil.showToast(getBaseContext(), "包月购买成功");
            currentFragment.startPlayback();
            setControlsVisible(false);
            // The package runs 30 days from now in seconds: 2592000 is 30 times 86400. Example: a
            // clock of 1,000,000 s gives an end time of 3,592,000.
            liveBean.setPaid_active_endtime((int) (new Date().getTime() / 1000L + 2592000L));
            liveBean.setIs_paid_pkg(2);
            loadLiveInfo2();
        }
        if ((resultCode == 500 || resultCode == 501) && requestCode == 1) {
            DarkToastUtil.showToast(getBaseContext(), "购买失败");
        }
        // Runs for every result. Playback stops only when out of preview and the watched time has
        // reached remain_seconds, otherwise it restarts. Example: 120 watched against 600
        // remaining keeps playing.
        if ((!courseInfoView.isPreview()) && courseInfoView.getWatchedTime() >= liveBean.getRemain_seconds()) {
            currentFragment.stopPlayback();
        } else {
            currentFragment.startPlayback();
        }
    }

    /**
     * Only course pages past preview upload, and only when the watched time is above zero.
     * getWatchedTimeAndStop is called first on that path, so its time is read once.
     */
    private void uploadWatchTime() {
        if (courseInfoView != null && isCourse  && !courseInfoView.isPreview()) {
            int time  = courseInfoView.getWatchedTimeAndStop();
            if (time > 0) {
                new WatchedSaveRequest(){
                    @Override
                    public void onResult(boolean b, String s, UploadTimeBean courseSt) {
                        if (b) {
                            LiveLogUtil.debug("VideoPlayActivity", "上报成功");
                        } else {
                            LiveLogUtil.debug("VideoPlayActivity", s);
                        }
                    }
                }.saveWatched(String.valueOf(liveBean.getMemberid()), liveBean.getCourse_id() + "", String.valueOf(time));
            }
        }
    }
}
