/*
 * Runs the host side of a two-person video link on top of the Zego AVKit. It logs into the channel
 * named by the live's scid and publishes the local camera as a mixed stream. Once a viewer is
 * linked, it plays that viewer's stream into the small view and switches the mix layout from one
 * stream to two. Zego callbacks, EventBus requests and responses, a Handler with three delayed
 * messages and a phone-state listener all read and change the same state: connectedMember,
 * remoteMemberId and the stored "conn_mike_remote_id". The order of calls matters: init registers
 * the callback and logs in, onLoginChannel then starts the first publish, onPublishSucc sets the
 * mix layout, and releaseAll tears everything down.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.TextureView;
import android.view.View;
import android.widget.Toast;

import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKit;
import com.zego.zegoavkit2.ZegoAVKitCommon;
import com.zego.zegoavkit2.ZegoAvConfig;
import com.zego.zegoavkit2.callback.ZegoLiveCallback;
import com.zego.zegoavkit2.entity.MixStreamInfo;
import com.zego.zegoavkit2.entity.ZegoUser;

import java.util.HashMap;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.bean.MoreMikeLiveRequestBean;
import tv.garvoza.play.bean.MoreMikeLiveResponseBean;
import tv.garvoza.play.bean.RoomMemberBean;
import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.play.view.ConnMikeDialog;
import tv.garvoza.play.view.DialogContainerLayout;
import tv.garvoza.play.zego.view.ViewLive;
import tv.garvoza.publish.R;
import tv.garvoza.publish.activity.RecordActivity;
import tv.garvoza.publish.bean.PublishLiveBean;
import tv.garvoza.publish.util.URLParser;
import org.greenrobot.eventbus.EventBus;

public class ConnMikeController extends BaseMikeController {
    /**
     * Static, so each new controller overwrites it with the "bean" extra from its own activity's
     * intent; init, startPublish and the callbacks read scid, memberid and rtmpurl from it.
     */
    protected static PublishLiveBean liveBean;
    TextureView bigView;
    ViewLive smallView;
    Activity activity;
    protected ZegoAVKit avKit;
    String userId;
    String scid;
    String token;
    RoomMemberBean connectedMember;
    /**
     * Member id of the viewer whose stream is playing, with 0 meaning none. Its being non-zero
     * gates stopPlayStream, the two-stream layout and the snapshot inset.
     */
    public long remoteMemberId = 0;
    boolean frontCamera = true;
    /**
     * Filled by the snapshot callbacks while capturePicture polls. snapshotReady turns true once
     * the local frame, plus the remote inset when a link is live, is in snapshot.
     */
    Bitmap snapshot;
    boolean snapshotReady = false;
    /**
     * Applied inverted: capture mirroring is switched on while this is false, and only on the
     * front camera.
     */
    public boolean mirrored = false;
    /**
     * Time of the last accepted showConnDialog call; calls within 1000 ms of it are dropped.
     */
    private long lastDialogTime = 0;


    /**
     * Hook run by the constructor after liveBean is set and before init; empty here so subclasses
     * can prepare what init needs.
     */
    protected void initExtra() {}

    /**
     * Turns mic, camera and speaker back on after onStop muted them.
     */
    @Override
    public void onStart() {
        if (avKit != null) {
            avKit.enableMic(true);
            avKit.enableCamera(true);
            avKit.enableSpeaker(true);
        }
        // Cancels the stop scheduled by onStop.
        handler.removeMessages(msgStopPublish);
    }

    @Override
    public void onStop() {
        if (avKit != null) {
            avKit.enableMic(false);
            avKit.enableCamera(false);
            avKit.enableSpeaker(false);
        }
        // If onStart does not run within connTimeoutMillis (3 minutes), msgStopPublish ends
        // the link and the live.
        handler.sendEmptyMessageDelayed(msgStopPublish, connTimeoutMillis);
    }

    /**
     * Applies one fixed preset whatever enable is: mode 11 with light sharpening and moderate
     * polish. init calls it, so every publish starts with this preset.
     */
    @Override
    public void enableBeauty(boolean enable) {
        UmengReporter.reportToUmeng(activity, "video_chat_polish", "video_chat_polish");
        avKit.enableBeautifying(11);
        avKit.setSharpenFactor(0.2f);
        avKit.setPolishStep(3.66f);
        avKit.setPolishFactor(2.33f);
        avKit.setWhitenFactor(0.6f);
    }

    /**
     * Second fixed preset in the same mode 11, trading sharpening for a much higher polish factor;
     * enable is not read.
     */
    @Override
    public void enableWhiten(boolean enable) {
        UmengReporter.reportToUmeng(activity, "video_chat_whiten", "video_chat_whiten");
        avKit.enableBeautifying(11);
        avKit.setSharpenFactor(0.0f);
        avKit.setPolishStep(1.0f);
        avKit.setPolishFactor(11.3f);
        avKit.setWhitenFactor(0.36f);
    }

    @Override
    public void disableBeauty() {
        avKit.enableBeautifying(0);
    }

    /**
     * Mirroring only applies to the front camera, so on the back camera this only shows a toast
     * and leaves mirrored unchanged. Because the flag is applied inverted, the first toggle sets
     * mirrored to true and turns capture mirroring off.
     */
    @Override
    public void toggleMirror() {
        if (frontCamera) {
            mirrored = !mirrored;
            avKit.enableCaptureMirror(mirrored ? false : true);
        } else {
            DarkToastUtil.showToast(activity, "镜像功能只有前置摄像头可用");
        }
    }

    /**
     * Re-applies mirroring after each flip. The front camera gets the inverted mirrored flag again
     * and the back camera always has capture mirroring off, so mirrored survives a round trip to
     * the back camera.
     */
    @Override
    public void switchCamera() {
        frontCamera = !frontCamera;
        avKit.setFrontCam(frontCamera);
        if (frontCamera) {
            avKit.enableCaptureMirror(mirrored ? false : true);
        } else {
            avKit.enableCaptureMirror(false);
        }
    }

    /**
     * Acts only when the departing id is the connected member. It resets the small view, clearing
     * connectedMember, then stops the guest stream, which also drops the mix back to one stream.
     */
    @Override
    public void onMemberLeft(long memberId) {
        if (connectedMember != null && connectedMember.getMemberid() == memberId) {
            setConnState(4, null);
            stopPlayer();
        }
    }

    /**
     * Receives code 17 from onPublishSucc; it may stay null, which that callback checks.
     */
    private MessageSender listener;

    @Override
    public void setMessageSender(MessageSender listener) {
        this.listener = listener;
    }

    /**
     * Blocks the calling thread. It clears the previous result and asks the kit for a local
     * snapshot, then polls every 500 ms up to five times (about 2.5 s). It stops early once
     * onTakeLocalViewSnapshot has finished and, during a link, onTakeRemoteViewSnapshot too. It
     * returns whatever snapshot holds at that point, which may be null on timeout or when the kit
     * throws, or the local frame without the inset.
     */
    @Override
    public Bitmap capturePicture() {
        try {
            snapshotReady = false;
            snapshot = null;
            avKit.takeLocalViewSnapshot();
            // wait up to 5 x 500 ms for the snapshot callbacks
            for (int i = 0; i < 5 && (snapshot == null || !snapshotReady); i++) {
                try { Thread.sleep(500); } catch (InterruptedException e) { }
            }
            return snapshot;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * The given view must contain both R.id views used below. The constructor reads liveBean from
     * the intent extra "bean", runs initExtra before init, and init immediately starts the channel
     * login.
     */
    public ConnMikeController(@NonNull Activity activity, @NonNull View connMikeView) {
        this.activity = activity;
        bigView = (TextureView) connMikeView.findViewById(R.id.zego_vl_big_view);
        bigView.setVisibility(View.VISIBLE);
        smallView = (ViewLive) connMikeView.findViewById(R.id.zego_vl_small_view);
        liveBean = activity.getIntent().getParcelableExtra("bean");
        initExtra();
        init();
    }

    /**
     * userId is the current member; scid and the token parsed from liveBean's RTMP URL identify
     * the stream. setZegoCallback runs before loginChannel so that onLoginChannel is registered
     * when the login result arrives.
     */
    protected void init() {
        ConnMikeDialog.setConnMikeState(8);
        userId = MemberBean.getInstance().getMemberid() + "";
        scid = liveBean.getScid();
        token = URLParser.getParam(liveBean.getRtmpurl(), "token");
        avKit = LinkMicManager.getInstance().getAvKit();

        // 设置美颜
        enableBeauty(true);

        // 注册推流回调
        setZegoCallback();
        // 登录频道，并推流
        loginChannel();

        // The small view's close button ends the link from the host side. It posts a type 3
        // request for the connected member over EventBus, then tears down locally through
        // onMemberLeft.
        smallView.setCloseMikeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengReporter.reportToUmeng(activity, "video_chat_anchor_end", "video_chat_anchor_end");
                if (connectedMember != null) {
                    EventBus.getDefault().post(new MoreMikeLiveRequestBean(connectedMember.getMemberid(), (byte) 3));
                    onMemberLeft(connectedMember.getMemberid());
                }
            }
        });

        // A non-zero stored remote id means a link from an earlier session was never cleared.
        // After 1 s, msgRemoteRetry posts a type 6 request for that member and removes the key.
        if (PreferenceHelper.getInstance().getLong("conn_mike_remote_id", 0L) != 0) {
            handler.sendEmptyMessageDelayed(msgRemoteRetry, 1000);
        }

        listenPhoneState();
    }


    /**
     * Logs in as the current member into the channel named by scid. Publishing starts only from
     * onLoginChannel once it reports errorCode 0.
     */
    protected void loginChannel() {
        ZegoUser zegoUser = new ZegoUser(userId, MemberBean.getInstance().getNickname());
        avKit.loginChannel(zegoUser, scid);
    }

    /**
     * Mix layout with only the host's stream, covering the whole encode frame; for example, 0,0 to
     * 540x960 when that is the configured resolution.
     */
    public void setOneMikeConfig() {
        Logger.info("kang", "setOneMikeZegoConfig...");
        MixStreamInfo[] config = new MixStreamInfo[1];
        ZegoAvConfig zegoAvConfig = LinkMicManager.getInstance().getAvConfig();
        int width = zegoAvConfig.getVideoEncodeResolutionWidth();
        int height = zegoAvConfig.getVideoEncodeResolutionHeight();
        MixStreamInfo info1 = new MixStreamInfo();
        info1.streamID = userId + "";
        info1.top = 0;
        info1.bottom = height;
        info1.left = 0;
        info1.right = width;
        config[0] = info1;
        avKit.updateMixStreamConfig(config);
    }


    /**
     * The host stream fills the frame and the guest stream becomes an inset in the bottom-right
     * third, raised 50 px off the bottom. With a 540x960 encode size the inset runs from left 360
     * to right 540 and from top 640 to bottom 910. Callers pass the guest's member id as
     * secondStreamId.
     */
    public void setTwoMikeConfig(String secondStreamId) {
        Logger.info("kang", "setTwoMikeZegoConfig...");
        MixStreamInfo[] config = new MixStreamInfo[2];
        ZegoAvConfig zegoAvConfig = LinkMicManager.getInstance().getAvConfig();
        int width = zegoAvConfig.getVideoEncodeResolutionWidth();
        int height = zegoAvConfig.getVideoEncodeResolutionHeight();

        MixStreamInfo info1 = new MixStreamInfo();
        info1.streamID = userId + "";
        info1.top = 0;
        info1.bottom = height;
        info1.left = 0;
        info1.right = width;
        config[0] = info1;

        MixStreamInfo info2 = new MixStreamInfo();
        info2.streamID = secondStreamId;
        info2.top = (int)(height * 2.0 / 3);
        info2.bottom = height - 50;
        info2.left = (int)(width * 2.0 / 3);
        info2.right = width;
        config[1] = info2;
        avKit.updateMixStreamConfig(config);
    }

    /**
     * On Android 6.0 and later, both CAMERA and RECORD_AUDIO must be granted at runtime. If either
     * is missing, this only requests them with request code 101 and does not publish; nothing here
     * retries after the request. Earlier versions grant permissions at install, so it publishes
     * directly.
     */
    protected void checkPermissionsAndPublish() {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) &&
                    PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                startPublish();
            } else {
                ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO }, 101);
            }
        } else {
            startPublish();
        }
    }

    /**
     * Applies the camera and mirror settings, with preview mirroring always off, and binds bigView
     * as the local preview. It then publishes a mixed stream sized to the encode resolution,
     * passing the live owner's member id and scid with "?token=" and the token appended. Nothing
     * happens if bigView is null.
     */
    protected void startPublish() {
        avKit.setFrontCam(frontCamera);
        avKit.enablePreviewMirror(false);
        avKit.enableCaptureMirror(mirrored ? false : true);

        if (bigView != null) {

            avKit.setLocalView(bigView);
            avKit.setLocalViewMode(ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFill);
            avKit.startPreview();

            ZegoAvConfig zegoAvConfig = LinkMicManager.getInstance().getAvConfig();
            int width = zegoAvConfig.getVideoEncodeResolutionWidth();
            int height = zegoAvConfig.getVideoEncodeResolutionHeight();
            avKit.startPublishMixStream("房间名称", liveBean.getMemberid() + "", scid + "?token=" + token, width, height, 2);
            Logger.info("kang", "scid:" + scid);
        }

    }

    /**
     * Runs the same preview and publish steps as startPublish but leaves the camera and mirror
     * settings as they are; resumeAfterCall uses it after a phone call.
     */
    protected void restartPublish() {

        if (bigView != null) {

            avKit.setLocalView(bigView);
            avKit.setLocalViewMode(ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFill);
            avKit.startPreview();

            ZegoAvConfig zegoAvConfig = LinkMicManager.getInstance().getAvConfig();
            int width = zegoAvConfig.getVideoEncodeResolutionWidth();
            int height = zegoAvConfig.getVideoEncodeResolutionHeight();
            avKit.startPublishMixStream("房间名称", liveBean.getMemberid() + "", scid + "?token=" + token, width, height, 2);
            Logger.info("kang", "scid:" + scid);
        }

    }

    /**
     * Plays the guest stream into the second remote slot, drawn on the small view's TextureView;
     * it is skipped if that view or its TextureView is null.
     */
    protected void startRemotePlay(String linkStreamId) {
        Logger.debug("kang", "ZEGOStreamManager.startRemotePlay...");
        if (smallView != null && smallView.getTextureView() != null) {
            avKit.setRemoteViewMode(ZegoAVKitCommon.ZegoRemoteViewIndex.Second, ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFill);
            avKit.setRemoteView(ZegoAVKitCommon.ZegoRemoteViewIndex.Second, smallView.getTextureView());
            avKit.startPlayStream(linkStreamId, ZegoAVKitCommon.ZegoRemoteViewIndex.Second);
        }
    }

    protected void setZegoCallback() {
        avKit.setZegoLiveCallback(new ZegoLiveCallback() {
            @Override
            public void onPublishStop(final int nState, String streamId, String title) {
                Logger.debug("kang", "ZEGOStreamManager.onPublishStop...retCode:" + nState);
                // Any state other than 1 shows a failure toast, sends an immediate msgStopPublish
                // that ends the link and the live, and posts a type 6 request for the live owner's
                // id. The toast goes through runOnUiThread because toasts must be shown on the UI
                // thread.
                if (nState != 1) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "推流失败...(错误码" + nState + ")", Toast.LENGTH_SHORT).show();
                        }
                    });
                    handler.sendEmptyMessage(msgStopPublish);
                    EventBus.getDefault().post(new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 6));
                }
            }

            @Override
            public void onLoginChannel(String channelName, int errorCode) {
                // Only a successful login continues. After a phone call it resumes publishing and
                // the guest stream; otherwise it runs the permission check and the first publish.
                // phoneCallActive is cleared either way, so a failed login after a call is not
                // retried here.
                if (errorCode == 0) {
                    if (phoneCallActive) {
                        resumeAfterCall();
                    } else {
                        checkPermissionsAndPublish();
                    }
                }
                phoneCallActive = false;
            }

            @Override
            public void onPublishSucc(String s, String s1, HashMap<String, Object> hashMap) {
                // Chooses the layout from the current link: two streams only when the small view
                // is showing and a guest id is set, so a publish restart keeps an ongoing link in
                // the mix.
                if (listener != null) {
                    listener.sendMessage(17);
                }
                if (smallView.isShowing() && remoteMemberId != 0) {
                    setTwoMikeConfig(remoteMemberId + "");
                } else {
                    setOneMikeConfig();
                }
            }

            @Override
            public void onMixStreamConfigUpdate(int i, String s, HashMap<String, Object> hashMap) {

            }

            @Override
            public AuxData onAuxCallback(int i) {
                return null;
            }

            @Override
            public void onCaptureVideoSize(int i, int i1) {

            }


            // Cancels the connection timeout started by setConnState. If the small view was hidden
            // in the meantime, the stream is stopped again at once.
            @Override
            public void onPlaySucc(String remoteStreamId, String title) {
                Logger.debug("kang", "ZEGOStreamManager.onPlaySucc...");
                handler.removeMessages(msgConnTimeout);
                if (!smallView.isShowing()) {
                    stopPlayer();
                }
            }

            @Override
            public void onPlayStop(final int nState, String remoteStreamId, String title) {
                Logger.debug("kang", "ZEGOStreamManager.onPlayStop...retCode:" + nState);
                // A state other than 1 shows a toast and resets the small view on the UI thread,
                // while stopPlayer runs right away on the calling thread.
                if (nState != 1) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "连麦失败...(错误码" + nState + ")", Toast.LENGTH_SHORT).show();
                            setConnState(4, null);
                        }
                    });
                    stopPlayer();
                }
            }

            @Override
            public void onVideoSizeChanged(String s, int i, int i1) {
                if (smallView != null) {
                    smallView.restoreState();
                }
            }

            @Override
            public void onPlayQualityUpdate(String s, int i, double v, double v1) {

            }

            @Override
            public void onPublishQulityUpdate(String s, int i, double v, double v1) {

            }


            // Second half of capturePicture. It shrinks the guest frame to a third and draws it
            // bottom-right on the local snapshot, 50 px above the bottom, matching the inset in
            // setTwoMikeConfig. For example, a 540x960 local frame and a same-size remote frame
            // give a 180x320 inset at (360, 590). Canvas needs snapshot to be a mutable bitmap.
            @Override
            public void onTakeRemoteViewSnapshot(Bitmap bmp, ZegoAVKitCommon.ZegoRemoteViewIndex index) {
                Bitmap scaled = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth() * 1.0 / 3), (int)(bmp.getHeight() * 1.0 / 3), true);
                Canvas canvas = new Canvas(snapshot);
                canvas.drawBitmap(scaled, snapshot.getWidth() - scaled.getWidth(), snapshot.getHeight() - scaled.getHeight() - 50, null);
                snapshotReady = true;
            }

            // Stores the local frame. During a link it requests the remote snapshot and leaves
            // snapshotReady to that callback; otherwise the capture is complete here.
            @Override
            public void onTakeLocalViewSnapshot(Bitmap bmp) {
                snapshot = bmp;
                if (remoteMemberId != 0 && smallView.isShowing()) { // 如果正连麦
                    avKit.takeRemoteViewSnapshot(ZegoAVKitCommon.ZegoRemoteViewIndex.Second);
                } else {
                    snapshotReady = true;
                }
            }
        });
    }

    /**
     * State 0 is the only value that makes the small view clickable; any other state resets it to
     * idle first. A non-null member shows its loading view and starts the connTimeoutMillis
     * timeout, which onPlaySucc or the next setConnState cancels. Passing null, as the teardown
     * paths do with state 4, just clears connectedMember.
     */
    public void setConnState(int state, RoomMemberBean memberBean) {
        this.connectedMember = memberBean;
        handler.removeMessages(msgConnTimeout);
        smallView.setVisibility(View.VISIBLE);
        if (state != 0) {
            smallView.hideAll();
            smallView.showIdle();
            smallView.setCanClickCanvas(false);
        } else {
            smallView.setCanClickCanvas(true);
        }
        if (connectedMember != null) {
            smallView.showLoading(connectedMember.getNickname(), connectedMember.getAvatar());
            handler.sendEmptyMessageDelayed(msgConnTimeout, connTimeoutMillis);
        }
    }

    /**
     * Stops preview and publishing, detaches bigView and clears the mix layout; it does nothing
     * when avKit is null. pauseForCall and releaseAll use it.
     */
    protected void stopPublish() {
        if (avKit != null) {
            avKit.stopPreview();
            avKit.stopPublish();
            avKit.setLocalView(null);
            avKit.updateMixStreamConfig(null);
            Logger.info("kang", "stopPublish...");
        }
    }

    /**
     * Stores the guest id first so that a later init can detect a link that never ended. It then
     * sets the two-stream layout and plays the guest stream, whose id is the member id as a
     * string.
     */
    public void startPlayer(long memberid) {
        Logger.debug("kang", "ZEGOStreamManager.startPlayer...");
        if (avKit != null) {
            PreferenceHelper.getInstance().putLong("conn_mike_remote_id", memberid);
            setTwoMikeConfig(memberid + "");
            remoteMemberId = memberid;
            startRemotePlay(remoteMemberId + "");
            Logger.debug("kang", PreferenceHelper.getInstance().getLong("conn_mike_remote_id", 0L) + "");
        }
    }

    /**
     * Always returns the mix to one stream first. It then stops the guest stream, frees the second
     * remote view and forgets the id both in memory and in preferences. Last, it posts a type 6
     * request for the id it read from preferences before removing it, which is 0 if none was
     * stored.
     */
    public void stopPlayer() {
        setOneMikeConfig();
        if (avKit != null) {
            if (remoteMemberId != 0) {
                avKit.stopPlayStream(remoteMemberId + "");
            }
            avKit.setRemoteView(ZegoAVKitCommon.ZegoRemoteViewIndex.Second, null);
            long mikeRemoteId = PreferenceHelper.getInstance().getLong("conn_mike_remote_id", 0L);
            remoteMemberId = 0;
            PreferenceHelper.getInstance().remove("conn_mike_remote_id");
            Logger.debug("kang", "stopPlayer.remove mikeRemoteId:" + mikeRemoteId);
            EventBus.getDefault().post(new MoreMikeLiveRequestBean(mikeRemoteId, (byte) 6));
        }
    }

    protected void logoutChannel() {
        if (avKit != null) {
            avKit.logoutChannel();
        }
    }

    /**
     * Used for response type 7: shows the guest's leave state with their nickname.
     */
    public void showNickname() {
        if (smallView != null && connectedMember != null) {
            smallView.showLeave(connectedMember.getNickname());
        }
    }

    /**
     * Used for response type 8 and on video size changes to bring the small view back to its
     * normal state.
     */
    public void resetSmallView() {
        if (smallView != null) {
            smallView.restoreState();
        }
    }

    /**
     * Handler message codes; each must stay distinct because handleMessage dispatches on what.
     */
    private int msgStopPublish = 0;
    private int msgRemoteRetry = 1;
    private int msgConnTimeout = 2;
    /**
     * Three minutes, shared by the onStop grace period and the link timeout in setConnState.
     */
    private int connTimeoutMillis = 3 * 60 * 1000;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds the
     * controller, which must have one.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ends the link and then, through the activity, the whole live; this needs activity to
            // be a RecordActivity. It is reached after the onStop grace period or a failed
            // publish.
            if (msg.what == msgStopPublish) {
                setConnState(4, null);
                stopPlayer();
                ((RecordActivity) activity).stopLive(true);
            } else if (msg.what == msgRemoteRetry) {
                long mikeRemoteId = PreferenceHelper.getInstance().getLong("conn_mike_remote_id", 0L);
                Logger.debug("kang", "RecordActivity.mikeRemoteId:" + mikeRemoteId);
                if (mikeRemoteId != 0) {
                    EventBus.getDefault().post(new MoreMikeLiveRequestBean(mikeRemoteId, (byte) 6));
                    PreferenceHelper.getInstance().remove("conn_mike_remote_id");
                }
            } else if (msg.what == msgConnTimeout) {
                if (connectedMember != null) {
                    if (remoteMemberId != 0) {
                        EventBus.getDefault().post(new MoreMikeLiveRequestBean(remoteMemberId, (byte) 6));
                    }
                    Toast.makeText(activity, "连麦超时...", Toast.LENGTH_SHORT).show();
                    setConnState(4, null);
                }
            }
        }
    };

    /**
     * Treats a visible small view as an active link and, when true, also shows a toast. The accept
     * branch of showConnDialog uses this to refuse a second guest.
     */
    @Override
    public boolean checkMikeActive() {
        if (smallView != null) {
            boolean active = smallView.isShowing();
            if (active) {
                DarkToastUtil.showToast(activity, "请在小视频窗口中结束连线");
            }
            return active;
        }
        return false;
    }

    @Override
    public void stopIfActive() {
        if (smallView.isShowing()) {
            stopPlayer();
            setConnState(4, null);
        }
    }

    /**
     * Drops pending handler messages first, so no delayed stop or retry runs after release. It
     * then unregisters the phone listener, stops publishing and the guest stream, and leaves the
     * channel. stopPlayer posts a type 6 request here too.
     */
    @Override
    public void releaseAll() {
        handler.removeCallbacksAndMessages(null);
        if (phoneStateListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Service.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
        stopPublish();
        stopPlayer();
        logoutChannel();
    }

    /**
     * Debounced to one call per second. Option 1 rejects the selected viewer with type 2, false,
     * and removes them from the list. Option 2 accepts with type 2, true, but only when no link is
     * active; it then closes the dialog and calls setConnState(0, member), which starts the
     * connection timeout. The dialog is added at index 0, below the container's other children,
     * and animated over 400 ms.
     */
    @Override
    public void showConnDialog(final RecordActivity recordActivity, final DialogContainerLayout container, final ConnMikeDialog dialog) {
        if (System.currentTimeMillis() - lastDialogTime < 1000) {
            return;
        } else {
            lastDialogTime = System.currentTimeMillis();
        }
        dialog.setDialogListener(new BaseDialogView.DismissListener() {
            @Override
            public void onDismiss() {
                if (container != null && dialog != null) {
                    container.removeView(dialog);
                }
                recordActivity.connMikeButton.setConnMikeIcon(0);
            }
        });
        dialog.setList(recordActivity.roomMembers);
        dialog.setSelectConnMikeUser();
        dialog.setCanItemClickable(true);
        dialog.setListener(new ConnMikeDialog.ActionListener() {
            @Override
            public void onClick(int position) {
                if (dialog.getSelectUser() != null) {
                    if (position == 1) {
                        //拒绝
                        UmengReporter.reportToUmeng(activity, "video_chat_anchor_deny", "video_chat_anchor_deny");
                        EventBus.getDefault().post(new MoreMikeLiveRequestBean(dialog.getSelectUser().getMemberid(), (byte) 2, false));
                        dialog.removeUser(dialog.getSelectUser());
                        dialog.setClearClickMember();
                        recordActivity.connMikeButton.setConnMikeIcon(0);
                    } else if (position == 2) {
                        //同意
                        UmengReporter.reportToUmeng(activity, "video_chat_anchor_accept", "video_chat_anchor_accept");
                        if (!checkMikeActive()) {
                            EventBus.getDefault().post(new MoreMikeLiveRequestBean(dialog.getSelectUser().getMemberid(), (byte) 2, true));
                            if (container != null && dialog != null) {
                                container.removeView(dialog);
                            }
                            setConnState(0, dialog.getSelectUser());
                            dialog.removeUser(dialog.getSelectUser());
                            dialog.setClearClickMember();
                            recordActivity.connMikeButton.setConnMikeIcon(0);
                        }
                    }
                }
            }
        });
        container.addView(dialog, 0);
        AnimUtil.fadeView(dialog, false, 400L);
    }

    @Override
    public void onMikeResponse(final RecordActivity recordActivity, final MoreMikeLiveResponseBean response, final ConnMikeDialog dialog) {
        // Responses for other lives are ignored by comparing scid with this live's.
        if (response.getScid().equals(liveBean.getScid())) {
            if (response.getType() == 1) {
                // 匿名请求内的 response 是请求自己的字段，先取出连麦者 id
                final long from = response.getFrom();
                RoomMemberInfoRequest memberLoader = new RoomMemberInfoRequest() {
                    @Override
                    public void handleResult(boolean result, String msg, RoomMemberBean bean) {
                        if (result) {
                            // The loaded bean gets the requester's id so that the duplicate check
                            // and later responses compare the same id.
                            bean.setMemberid(from);
                            boolean add = true;
                            for (int i = 0; i < recordActivity.roomMembers.size(); i++) {
                                if (recordActivity.roomMembers.get(i).getMemberid() == bean.getMemberid()) {
                                    add = false;
                                }
                            }
                            if (add) {
                                recordActivity.roomMembers.add(bean);
                                if (dialog != null) {
                                    dialog.setList(recordActivity.roomMembers);
                                }

                                recordActivity.updateConnMikeCount();
                            }
                        }
                    }
                };
                memberLoader.loadMemberInfo(response.getFrom(), liveBean.getMemberid());
            } else if (response.getType() == 5) {
                for (int i = 0; i < recordActivity.roomMembers.size(); i++) {
                    if (recordActivity.roomMembers.get(i).getMemberid() == response.getFrom()) {
                        recordActivity.roomMembers.remove(i);
                        break;
                    }
                }
                if (recordActivity.roomMembers.size() == 0) {
                    recordActivity.updateConnMikeCount();
                }
                if (dialog != null) {
                    dialog.setList(recordActivity.roomMembers);
                }
            } else if (response.getType() == 4) {
                // Starts playing the sender only while the small view is showing.
                if (smallView.isShowing()) {
                    startPlayer(response.getFrom());
                }
            } else if (response.getType() == 7) {
                if (smallView.isShowing() && response.getFrom() == remoteMemberId) {
                    showNickname();
                }
            } else if (response.getType() == 8) {
                if (smallView.isShowing() && response.getFrom() == remoteMemberId) {
                    resetSmallView();
                }
            } else if (response.getType() == 3) { // 结束连线
                // Reacts only for the current guest; the toast appears only when isAgree is false.
                if (response.getFrom() == remoteMemberId) {
                    setConnState(4, null);
                    stopPlayer();
                    if (!response.isAgree()) {
                        DarkToastUtil.showToast(recordActivity, "观众结束了与你的连线");
                    }
                }
            } else if (response.getType() == 6) {
                if (response.getFrom() == remoteMemberId) {
                    setConnState(4, null);
                    stopPlayer();
                }
            }
        }
    }

    /**
     * On ringing, if no call is already marked, it marks the call, stops the guest stream and
     * publishing, and logs out. On idle it logs back in, so onLoginChannel resumes publishing and
     * the guest instead of running a first publish. Idle events within 1000 ms of the last handled
     * one are ignored. releaseAll unregisters the listener.
     */
    protected void listenPhoneState() {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Service.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener(){
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                switch (state){
                    case TelephonyManager.CALL_STATE_RINGING:
                        Logger.debug("TestPhoneState", "响铃:来电号码" + incomingNumber);
                        if (!phoneCallActive) {
                            phoneCallActive = true;
                            pauseForCall();
                            // 注销一下
                            avKit.logoutChannel();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Logger.debug("TestPhoneState", "接听");
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        Logger.debug("TestPhoneState", "挂断电话");
                        if (phoneCallActive && System.currentTimeMillis() - lastCallEventTime > 1000) {
                            lastCallEventTime = System.currentTimeMillis();
                            // 重新连接
                            loginChannel();
                        }
                    default:
                        break;
                }
            }
        };
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }


    private PhoneStateListener phoneStateListener;
    /**
     * Set on ringing and cleared in onLoginChannel; it tells the login callback which path to
     * take.
     */
    private boolean phoneCallActive = false;
    private long lastCallEventTime = 0;

    /**
     * Keeps remoteMemberId so that resumeAfterCall can reconnect the same guest.
     */
    public void pauseForCall() {
        if (avKit != null && remoteMemberId != 0) {
            if (remoteMemberId != 0) {
                avKit.stopPlayStream(remoteMemberId + "");
            }
            avKit.setRemoteView(ZegoAVKitCommon.ZegoRemoteViewIndex.Second, null);
        }
        stopPublish();
    }

    /**
     * startPlayer stores the id again and re-applies the two-stream layout after publishing
     * restarts.
     */
    public void resumeAfterCall() {
        restartPublish();
        if (avKit != null && remoteMemberId != 0) {
            startPlayer(remoteMemberId);
        }
    }

}
