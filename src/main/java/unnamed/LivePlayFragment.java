/*
 * Plays a live room's video while the viewer joins a link-mic session with the anchor. Once the
 * shared AV kit logs into the channel named by the room's scid, the login callback checks camera
 * and microphone permissions. It then publishes the local camera into the small view, and on
 * publish success plays the anchor's stream, named by the anchor's member id, in the big view.
 * onStop and an incoming call pause this (mic, camera and speaker off, or the channel released),
 * and onStart or hanging up resumes it. Session changes reach other components as EventBus request
 * and response beans carrying byte codes.
 */
package unnamed;

import android.Manifest;
import android.app.Service;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKit;
import com.zego.zegoavkit2.ZegoAVKitCommon;
import com.zego.zegoavkit2.callback.ZegoLiveCallback;
import com.zego.zegoavkit2.entity.ZegoUser;

import java.util.HashMap;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.VideoPlayActivity;
import tv.garvoza.play.bean.MoreMikeLiveRequestBean;
import tv.garvoza.play.bean.MoreMikeLiveResponseBean;
import tv.garvoza.play.reflex.privatechat.view.LiveChatButton;
import tv.garvoza.play.zego.view.ViewLive;
import org.greenrobot.eventbus.EventBus;

public class LivePlayFragment extends PlayFragmentBase {

    /**
     * Member id as a string; it is the AV kit user id and is also passed to startPublish.
     */
    private String userId;
    /**
     * Room scid, used as the channel id in loginChannel; releaseChannel only checks that it is
     * non-null.
     */
    private String streamId;
    private TextureView bigView;
    private ViewLive smallView;
    private View sendMsgLayout;
    /**
     * Set by pauseMike and consumed by the next onStart, which posts the code 8 request once and
     * clears it.
     */
    private boolean mikeSuspended = false;
    /**
     * Set when the phone starts ringing. It is cleared when the next idle state logs back into
     * the channel.
     */
    private boolean inCall = false;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    LiveChatButton chatButton;
    /**
     * Package-visible hook; the chat button's own unread listener forwards each new count here
     * when it is non-null.
     */
    LiveChatButton.UnreadChangeListener unreadListener;
    /**
     * Shared instance from the LinkMicManager singleton, so other users of that manager see the
     * callback and views set here.
     */
    protected ZegoAVKit avKit;
    /**
     * 构造方法
     */
    public static LivePlayFragment newInstance(LiveBean liveBean) {
        LivePlayFragment fragment = new LivePlayFragment();
        fragment.liveBean = liveBean;
        fragment.playUrl = liveBean.getPlayurl();
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.mor_anchors_fragment_play_live;
    }

    @Override
    protected void initData() {
        // Concatenating with the empty string turns the member id into its text form, whatever its
        // numeric type.
        userId = "" + MemberBean.getInstance().getMemberid();
        streamId = liveBean.getScid();
        avKit = LinkMicManager.getInstance().getAvKit();
    }

    @Override
    protected void initViews() {
        bigView = (TextureView) rootView.findViewById(R.id.vl_big_view);
        smallView = (ViewLive) rootView.findViewById(R.id.vl_small_view);
        sendMsgLayout = rootView.findViewById(R.id.send_msg_layout);
        chatButton = (LiveChatButton) rootView.findViewById(R.id.unReadMessageCount);
        // The button is still found and wired in bindListeners when hidden, so chatButton is never
        // null there.
        if (!FeatureFlags.chatEnabled) {
            chatButton.setVisibility(View.GONE);
        }
    }


    @Override
    protected void setupPlayback() {
        // Only landscape or square videos are resized here; portrait streams keep the size from
        // the layout.
        if (liveBean.getWidth() >= liveBean.getHeight()) {//如果是横屏直播
            adjustBigView(liveBean.getWidth(), liveBean.getHeight());
        }
        // The callback must be installed before logging in, or the onLoginChannel result that
        // starts publishing would not reach this fragment.
        setupCallback();
        loginChannel();
        setInputVisible(controlsVisible);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tells the anchor side that the mic is back, using code 8, only if pauseMike ran since
        // the last start.
        if (mikeSuspended) {
            EventBus.getDefault().post(new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 8));
            mikeSuspended = false;
        }
        if (avKit != null) {
            avKit.enableMic(true);
            avKit.enableCamera(true);
            avKit.enableSpeaker(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop, so the code 7 request is posted even if nothing was ever published.
        pauseMike();
    }

    /**
     * Posts a code 7 request and turns off mic, camera and speaker, but keeps the channel logged
     * in. onStart undoes it, and onPublishSucc also calls this when the activity is already
     * stopped.
     */
    public void pauseMike() {
        mikeSuspended = true;

        EventBus.getDefault().post(new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 7));
        if (avKit != null) {
            avKit.enableMic(false);
            avKit.enableCamera(false);
            avKit.enableSpeaker(false);
        }
    }

    @Override
    protected void bindListeners() {
        rootView.setOnClickListener(clickListener);
        // Tracks a horizontal drag on the whole view and reports it to gestureListener; with no
        // listener, every event returns false.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            float startX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureListener != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = event.getX();
                            gestureListener.onStart();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Reports the total offset from the down point, not the step since the
                            // last move. Down at x=100 and a move to x=250 gives onSeek(150).
                            gestureListener.onSeek((int) (event.getX() - startX));
                            break;
                        case MotionEvent.ACTION_UP:
                            float offset = event.getX() - startX;
                            // A release more than 200 px left or right ends the gesture and
                            // returns true, so the view's own click handling never sees that
                            // release. Smaller drags fall through to return false, and a tap can
                            // still reach clickListener.
                            if (offset < -200) {
                                gestureListener.onStop();
                                return true;
                            } else if (offset > 200) {
                                gestureListener.onStop();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LiveChatButton) v).setTipsNumber(0);
                if (chatClickListener != null) {
                    chatClickListener.onClick(v);
                }
            }
        });
        chatButton.setUnReadChangeListener(new LiveChatButton.UnreadChangeListener() {
            @Override
            public void onUnreadCountChanged(int curCount) {
                if (unreadListener != null) {
                    unreadListener.onUnreadCountChanged(curCount);
                }
            }
        });
        rootView.findViewById(R.id.btn_conn_anchors).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connect button only shows a toast saying a connection is in progress and
                // logs; it starts nothing itself.
                DarkToastUtil.showToast(context, "您正在连线中...");
                LiveLogUtil.debug("kang", "btn_conn_anchors...");
            }
        });
        // Closing the mic from the small view posts both a code 3 request and a code 3 response
        // (flag true) for this anchor and room. Whatever receives those events does the actual
        // teardown.
        smallView.setCloseMikeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengReporter.reportToUmeng(getActivity(), "video_chat_audience_end", "video_chat_audience_end");
                //主动切断连接
                EventBus.getDefault().post(new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 3));
                EventBus.getDefault().post(new MoreMikeLiveResponseBean(liveBean.getMemberid(), liveBean.getScid(), (byte) 3, true));
            }
        });
        // Registered here and unregistered in onDestroy; it needs an attached activity to reach
        // the telephony service.
        listenPhoneState();

    }

    View.OnClickListener chatClickListener;

    public void setChatClickListener(View.OnClickListener chatClickListener) {
        this.chatClickListener = chatClickListener;
    }


    @Override
    public void setInputVisible(boolean visible) {
        if (sendMsgLayout != null) {
            // A 200 ms fade; calls made before initViews find sendMsgLayout null and are ignored.
            AnimUtil.fadeView(sendMsgLayout, visible, 200L);
        }
    }

    @Override
    public void onScreenModeChanged(boolean bFullScreen, int fullWidth, int fullHeight) {
        if (bFullScreen) {
            // Full screen uses exactly the given size and drops the 118 dp top margin of the
            // normal layout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(fullWidth, fullHeight);
            bigView.setLayoutParams(layoutParams);
        } else {
            // Back to normal mode recomputes the landscape size; for portrait video adjustBigView
            // changes nothing, so the full-screen params stay.
            adjustBigView(liveBean.getWidth(), liveBean.getHeight());
        }
    }

    @Override
    public void stopPlayback() {

    }

    @Override
    public void startPlayback() {

    }

    /**
     * 调整BigView的大小
     */
    private void adjustBigView(int videoWidth, int videoHeight) {
        // Sets the big view to the screen width and takes its height from liveBean's aspect ratio.
        // For 1280x720 on a 1080 px wide screen, 1080*720/1280 = 607 in integer division.
        // Multiplying before dividing keeps that precision. It also reports the size to
        // screenModeController and swaps the chat, unread and share icons to variants for a dark
        // background.
        if (videoWidth >= videoHeight) {

            int bigViewWidth = ScreenUtil.getResourceDisplayMetrics(context).widthPixels;
            int bigViewHeight = bigViewWidth * liveBean.getHeight() / liveBean.getWidth();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bigViewWidth, bigViewHeight);
            layoutParams.topMargin = DensityUtils.dip2px(context, 118.0F);
            bigView.setLayoutParams(layoutParams);
            screenModeController.onSizeChanged(videoWidth, videoHeight);
            ((Button) rootView.findViewById(R.id.btn_chat)).setBackgroundResource(R.drawable.shape_edit_chat_for_full);
            ((LiveChatButton) rootView.findViewById(R.id.unReadMessageCount)).setIconForBlackBackground();
            ((ImageButton) rootView.findViewById(R.id.btn_share)).setImageResource(R.drawable.btn_play_share_have_stroke_n);
        }
    }

    protected void loginChannel() {
        // Logs in with the nickname as display name; the outcome arrives later in onLoginChannel.
        ZegoUser zegoUser = new ZegoUser(userId, MemberBean.getInstance().getNickname());
        avKit.loginChannel(zegoUser, streamId);
    }

    /**
     * Returns early when detached. From Android M on, if camera or audio permission is missing, it
     * asks for both with request code 101 and does not publish in that call. Otherwise it
     * publishes at once.
     */
    protected void checkPermissionsAndPublish() {
        if (getActivity() == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 101);
            } else {
                startPublishing();
            }
        } else {
            startPublishing();
        }
    }

    protected void stopPublishing() {
        // Stops preview before publish and then detaches the local view; releaseChannel relies on
        // this after logging out.
        if (avKit != null) {
            avKit.stopPreview();
            avKit.stopPublish();
            avKit.setLocalView(null);
        }
    }

    /**
     * Preview shows the camera unmirrored while the sent stream is mirrored. The beauty settings
     * and mirror flags are applied even when the small view has no texture yet, but preview and
     * publishing start only when it has one.
     */
    protected void startPublishing() {
        avKit.setFrontCam(true);
        applyBeautyFilter();
        avKit.enablePreviewMirror(false);//本端预览镜像设置
        avKit.enableCaptureMirror(true);//发端镜像设置
        if (smallView != null && smallView.getTextureView() != null) {
            avKit.setLocalView(smallView.getTextureView());
            avKit.setLocalViewMode(ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFill);
            avKit.startPreview();
            // The first argument is the fixed title text "房间名称" ("room name"), not the room's real
            // name.
            avKit.startPublish("房间名称", userId);
        }

    }
    /**
     * Fixed beauty settings, applied on every publish start; being public, it can be reapplied
     * from outside.
     */
    public void applyBeautyFilter() {
        avKit.enableBeautifying(11);
        avKit.setSharpenFactor(0.2f);

        avKit.setPolishStep(3.66f);
        avKit.setPolishFactor(2.33f);
        avKit.setWhitenFactor(0.6f);
    }

    /**
     * Shows the stream in the big view at remote slot Second with aspect-fill; callers pass the
     * anchor's member id, the same id stopped in onDestroy and releaseChannel. Nothing happens
     * before initViews sets bigView.
     */
    protected void playRemoteStream(String streamId) {
        if (bigView != null) {
            avKit.setRemoteViewMode(ZegoAVKitCommon.ZegoRemoteViewIndex.Second, ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFill);
            // set remote view
            avKit.setRemoteView(ZegoAVKitCommon.ZegoRemoteViewIndex.Second, bigView);
            // start playing
            avKit.startPlayStream(streamId, ZegoAVKitCommon.ZegoRemoteViewIndex.Second);
        }
    }

    public ViewLive getSmallView() {
        return smallView;
    }


    /**
     * Drives the session: login success leads to the permission check and publishing, and publish
     * success leads to playing the anchor. Failures in publish or play are reported to the user;
     * the snapshot, quality, capture-size, aux and mix callbacks do nothing.
     */
    protected void setupCallback() {
        avKit.setZegoLiveCallback(new ZegoLiveCallback() {
            @Override
            public void onLoginChannel(String roomID, int errorCode) {
                // Only error code 0 goes on; other login results are ignored, so a failed login
                // never publishes.
                if (errorCode == 0) {//登录成功
                    if (avKit != null) {
                        avKit.enableMic(true);
                        avKit.enableCamera(true);
                        avKit.enableSpeaker(true);
                    }
                    checkPermissionsAndPublish();
                }
            }

            @Override
            public void onPublishSucc(String streamID, String streamInfo, HashMap<String, Object> info) {//推流成功
                LiveLogUtil.debug("kang", "onPublishSucc.........");
                playRemoteStream(liveBean.getMemberid() + "");
                //通知主播
                EventBus.getDefault().post(new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 4));
                smallView.showIdle();
                if (((VideoPlayActivity) getActivity()).isStopped) {
                    pauseMike();
                }
            }

            @Override
            public void onPublishStop(int state, String streamID, String streamInfo) {//推流停止
                LiveLogUtil.debug("kang", "onPublishStop.........retCode:" + state);
                // State 1 counts as a deliberate stop and is silent. Any other state posts code 6,
                // shows the error code in a toast and switches the activity's connection off on
                // the UI thread.
                if (state != 1) {//不是主动退出
                    EventBus.getDefault().post(new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 6));
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "连麦失败请重试...(错误码" + state + ")", Toast.LENGTH_SHORT).show();
                            ((VideoPlayActivity) getActivity()).switchConnection(false);
                        }
                    });
                }
            }

            @Override
            public void onPlaySucc(String streamID, String streamInfo) {//拉流成功
                LiveLogUtil.debug("kang", "onPlaySucc.........");
            }

            @Override
            public void onPlayStop(int state, String streamID, String streamInfo) {//拉流停止
                LiveLogUtil.debug("kang", "onPlayStop.........code:" + state);
                // Any state but 1 clears the activity's fragments, shows the code and finishes the
                // activity on the UI thread. The code 6 request is posted right away, before that
                // runnable runs.
                if (state != 1) {//不是主动退出
                    final VideoPlayActivity activity = (VideoPlayActivity) getActivity();
                    if (activity.fragmentList.size() > 0) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.removeAllFragments();
                                Toast.makeText(getActivity(), "播放失败，请重新进入房间！(错误码" + state + ")", Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                            }
                        });
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.removeAllFragments();
                                Toast.makeText(getActivity(), "播放失败，请重新进入房间！(错误码" + state + ")", Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                            }
                        });
                    }
                    EventBus.getDefault().post(new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 6));
                }
            }

            @Override
            public void onVideoSizeChanged(String streamID, int width, int height) {//视频尺寸发生变化
                LiveLogUtil.debug("kang", "onVideoSizeChanged.........eventListener is null" + (stateListener == null));
                if (stateListener != null) {
                    // Only message 17 is sent, without the new width and height.
                    stateListener.sendMessage(17);
                }
            }

            @Override
            public void onTakeRemoteViewSnapshot(Bitmap bitmap, ZegoAVKitCommon.ZegoRemoteViewIndex index) {

            }

            @Override
            public void onTakeLocalViewSnapshot(Bitmap bitmap) {

            }

            @Override
            public void onCaptureVideoSize(int width, int height) {

            }

            @Override
            public void onPlayQualityUpdate(String streamID, int quality, double videoKBPS, double audioKBPS) {

            }

            @Override
            public void onPublishQulityUpdate(String streamID, int quality, double videoKBPS, double audioKBPS) {

            }

            @Override
            public AuxData onAuxCallback(int dataLen) {
                return null;
            }

            @Override
            public void onMixStreamConfigUpdate(int errorCode, String mixStreamID, HashMap<String, Object> info) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Order matters: chat observer and phone listener go first, then publishing and preview
        // stop, both views are detached, the anchor stream stops and the channel is logged out,
        // all before super.onDestroy.
        chatButton.unregisterObserver();
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (avKit != null) {
            avKit.stopPreview();
            avKit.stopPublish();
            avKit.setLocalView(null);
            avKit.stopPlayStream(liveBean.getMemberid() + "");
            avKit.setRemoteView(ZegoAVKitCommon.ZegoRemoteViewIndex.Second, null);
            avKit.logoutChannel();
        }
        super.onDestroy();
    }

    /**
     * The first ring releases the whole channel and the next idle state logs in again; the login
     * callback then republishes through checkPermissionsAndPublish. Answering (off-hook) only
     * logs, so the channel stays released until the call ends. Repeated ring or idle states are
     * ignored by the inCall guard.
     */
    protected void listenPhoneState() {
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Service.TELEPHONY_SERVICE);
        telephonyManager = tm;
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE://挂断
                        Logger.debug("TestPhoneState", "挂断电话");
                        if (inCall) {
                            inCall = false;
                            loginChannel();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING://响铃:来电号码
                        Logger.debug("TestPhoneState", "响铃:来电号码" + incomingNumber);
                        if (!inCall) {
                            inCall = true;
                            releaseChannel();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK://接听
                        Logger.debug("TestPhoneState", "接听");

                        break;
                }
            }
        };
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
    /**
     * Stops the anchor stream, named by member id, only when the room id is set, then detaches the
     * big view and logs out, and finally stops local publishing. This is the counterpart of
     * loginChannel plus the publish that follows it.
     */
    public void releaseChannel() {
        if (avKit != null) {
            if (streamId != null) {
                avKit.stopPlayStream(liveBean.getMemberid() + "");
            }
            avKit.setRemoteView(ZegoAVKitCommon.ZegoRemoteViewIndex.Second, null);
            avKit.logoutChannel();
        }
        stopPublishing();
    }
}
