/*
 * Builds the column of action buttons beside a playing video: author avatar with a follow toggle,
 * like, comment, gift, share, a play-together entry and a music cover that can spin. setVideoModel
 * fills every view from a VideoModel, and the click handler routes each button to its action. Like
 * and follow update the model and views before their network request returns. A failed like
 * request rolls the change back, and results are broadcast through EventBus so other screens can
 * sync. The host must call release to cancel pending requests and stopRotation to halt the cover
 * spin, since rotation runs on this view's own Handler.
 */
package com.yixia.xiaokaxiu.view.videocontent;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicContentActivity;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.model.ChoicenessEventBusModle;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.VideoAndAudioModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;

import unnamed.CancelPraiseTask;
import unnamed.DataCache;
import unnamed.DeviceInfo;
import org.greenrobot.eventbus.EventBus;
import unnamed.AttentionRequest;
import unnamed.HttpRequest;
import unnamed.PraiseVideoTask;
import unnamed.RequestState;
import unnamed.SdkAuthRequest;
import unnamed.CommonStringUtils;
import unnamed.StringConvertUtils;
import unnamed.TipDialog;
import unnamed.DarkToastUtil;
import unnamed.AnalyticsHelper;

/**
 * The views are found only when the context is a live Activity, so most public methods first check
 * that a view field is non-null before touching it.
 */
public class VideoContentRightBtnListView extends RelativeLayout implements View.OnClickListener {

    private Application app;

    private ImageView addAttentionIcon;
    private ImageView attentionedIcon;
    private ImageView likeIcon;
    private ImageView commentIcon;
    private ImageView shareIcon;
    private ImageView playTogetherIcon;

    private SimpleDraweeView musicCoverView;
    private SimpleDraweeView praiseAnimView;

    private TextView likeNumText;

    private TextView commentNumText;

    private LinearLayout playTogetherLayout;
 

    /**
     * Read once from DataCache when the view is built and never refreshed, so a login that happens
     * later is not seen here.
     */
    public MemberModel loginMember;

    private VideoModel videoModel;

    private VImageView avatarView;
    private ImageView giftIcon;

    /**
     * Two flip animators shared by the follow and unfollow paths. The out set hides one icon and
     * the in set shows the other, and their targets are swapped depending on direction.
     */
    private AnimatorSet attentionOutSet;
    private AnimatorSet attentionInSet;
    private Activity activity;

    private AddPraiseListener addPraiseListener;

    private PraiseVideoTask praiseTask;

    private CancelPraiseTask cancelPraiseTask;

    /**
     * Set by setAttentionState so that the delayed hide after the in-animation keeps both icons
     * visible. It is cleared only when that delayed task runs.
     */
    private boolean attentionChanging;

    private ShareListener shareListener;

    /**
     * Current cover angle in degrees, always kept in 0..359 by rotateCover. stopRotation resets
     * the view's angle but not this field, so the next startRotation carries on from the stored
     * angle.
     */
    private int rotation;

    private boolean rotating;

    private Handler handler = new Handler();

    /**
     * Tick period in milliseconds. At one degree per tick a full turn takes 360 × 35 = 12,600 ms,
     * about 12.6 seconds.
     */
    private static int rotateDelay = 35;

    private static int rotateStep = 1;

    private int videoType;

    private SendGiftListener sendGiftListener;

    private TipDialog tipDialog;

    /**
     * Reposts itself every tick while rotating is true. Clearing the flag ends the loop at the
     * next tick even if no callbacks are removed.
     */
    private final Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            if (rotating) {
                rotateCover();
                handler.postDelayed(rotateRunnable, rotateDelay);
            }
        }
    };

    /** 关注接口 */
    private AttentionRequest followTask;

    public VideoContentRightBtnListView(Context context) {
        super(context);
        init(context);
    }

    public VideoContentRightBtnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoContentRightBtnListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The context must be an Activity or the cast throws. If the activity is already finishing,
     * nothing is inflated and every view and animator field stays null, which the null guards
     * elsewhere depend on. The gift button starts hidden but still gets a click listener.
     */
    private void init(Context context) {

        activity = (Activity) context;
        if (activity != null && !activity.isFinishing()) {
            LayoutInflater.from(activity).inflate(R.layout.view_video_play_right_btn_list, this);
            avatarView = (VImageView) findViewById(R.id.video_head_icon);
            addAttentionIcon = (ImageView) findViewById(R.id.add_attention_imv);
            attentionedIcon = (ImageView) findViewById(R.id.attentioned_imv);
            playTogetherIcon = (ImageView) findViewById(R.id.video_play_together_imv);
            playTogetherLayout = (LinearLayout) findViewById(R.id.video_play_together_lay);
            likeIcon = (ImageView) findViewById(R.id.video_like_imv);
            commentIcon = (ImageView) findViewById(R.id.video_comment_imv);
            giftIcon = (ImageView) findViewById(R.id.video_gift_list_imv);
            giftIcon.setVisibility(GONE);
            shareIcon = (ImageView) findViewById(R.id.video_share_imv);
            musicCoverView = (SimpleDraweeView) findViewById(R.id.video_music_cover_imv);

            likeNumText = (TextView) findViewById(R.id.video_like_num_txt);
            commentNumText = (TextView) findViewById(R.id.video_comment_num_txt);
            praiseAnimView = (SimpleDraweeView) findViewById(R.id.add_praise_anim_img);
            tipDialog = new TipDialog(activity);
            loadLoginUser();
            bindListeners();
        }
    }

    /**
     * Snapshots the cached login user and the Application instance. Both are later used for login
     * checks and for the owner comparison when a like is cancelled.
     */
    private void loadLoginUser() {
        loginMember = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
        app = (Application) Application.getInstance();
    }

    private void bindListeners() {
        avatarView.setOnClickListener(this);
        addAttentionIcon.setOnClickListener(this);
        // The already-following icon gets no click handler, so only the add icon starts a follow.
        attentionedIcon.setOnClickListener(null);
        playTogetherIcon.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        giftIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        musicCoverView.setOnClickListener(this);

        initAnimators();
    }

    /**
     * Clicks on both icons are blocked from the start of the out animation until the in animation
     * ends, so the user cannot tap twice in the middle of a flip.
     */
    private void initAnimators() {
        attentionOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                R.animator.attention_image_right_out);
        attentionInSet = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
                R.animator.attention_image_left_in);

        attentionOutSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                addAttentionIcon.setClickable(false);
                attentionedIcon.setClickable(false);
            }

        });

        attentionInSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                addAttentionIcon.setClickable(true);
                attentionedIcon.setClickable(true);
                // After 600 ms both icons are hidden unless setAttentionState has marked a change
                // back to not-following. This is how a successful follow ends with the buttons
                // gone.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!attentionChanging) {
                            addAttentionIcon.setVisibility(GONE);
                            attentionedIcon.setVisibility(GONE);
                        }
                        attentionChanging = false;
                    }
                }, 600);

            }

        });

    }

    /**
     * Flips from the add icon to the followed icon. Through the in-animation listener, both are
     * hidden 600 ms after the flip ends.
     */
    private void playAttentionAnim() {

        if (addAttentionIcon == null || attentionedIcon == null || attentionInSet == null || attentionOutSet == null) {
            return;
        }
        attentionOutSet.setTarget(addAttentionIcon);
        attentionInSet.setTarget(attentionedIcon);

        attentionOutSet.start();
        attentionInSet.start();
    }

    /**
     * Redraws every button from the model. Call it after the view has been inflated, because
     * refreshViews skips everything when avatarView is null.
     */
    public void setVideoModel(VideoModel videoModel) {
        this.videoModel = videoModel;
        refreshViews();

    }

    public VideoModel getVideoModel() {
        return videoModel;
    }

    /**
     * videoModel must not be null here, because its fields are read without a check. Each view
     * falls back to a fixed resource URI or to GONE when the model has no value.
     */
    private void refreshViews() {
        if (avatarView != null) {
            if (TextUtils.isEmpty(videoModel.avatar)) {
                // An empty avatar string shows a packaged default image instead of an empty Uri.
                Uri localUri = Uri.parse("res://com.yixia.xiaokaxiu/2130838089");
                avatarView.getSimpleDraweeView().setImageURI(localUri);
            } else {
                Uri localUri = Uri.parse(videoModel.avatar);
                avatarView.getSimpleDraweeView().setImageURI(localUri);
            }

            avatarView.setVtype("0", 1);
            avatarView.setHeadCover(videoModel.getIntegral());

            updateAttentionVisibility(videoModel.isfocus);
            setPraiseState(videoModel.getIspraise());

            setCommentCount(videoModel.getCommentcount());

            if (CommonStringUtils.isNotEmpty(videoModel.getMusiccover())) {
                musicCoverView.setImageURI(videoModel.getMusiccover());
            } else {
                Uri defaultCoverUri = Uri.parse("res://com.yixia.xiaokaxiu/2130838195");
                musicCoverView.setImageURI(defaultCoverUri);
            }

            // Only video types 1 and 2 show the play-together entry. Every other value, including
            // 0, hides it.
            videoType = videoModel.getVideoType();
            if (videoType == 1 || videoType == 2) {
                playTogetherLayout.setVisibility(VISIBLE);
            } else {
                playTogetherLayout.setVisibility(GONE);
            }
            // The cover is visible only when there is a music title, even if a cover URL exists. A
            // cover with no title stays hidden.
            if (CommonStringUtils.isNotEmpty(videoModel.getMusictitle())) {
                musicCoverView.setVisibility(VISIBLE);
            } else {
                musicCoverView.setVisibility(GONE);
            }
        }

    }

    /**
     * States 0 and 3 are the ones attention() sends a follow request for. For those states the
     * flip runs in reverse, from followed back to add, and attentionChanging keeps both icons
     * visible after it. Any other state hides both icons at once with no animation.
     */
    public void setAttentionState(int state) {
        if (addAttentionIcon == null || attentionedIcon == null || attentionOutSet == null
                || attentionInSet == null) {
            return;
        }

        attentionChanging = true;
        if (state == 3 || state == 0) {

            addAttentionIcon.setVisibility(VISIBLE);
            attentionedIcon.setVisibility(VISIBLE);
            attentionOutSet.setTarget(attentionedIcon);
            attentionInSet.setTarget(addAttentionIcon);
            attentionOutSet.start();
            attentionInSet.start();
        } else {
            addAttentionIcon.setVisibility(GONE);
            attentionedIcon.setVisibility(GONE);
        }

    }

    /**
     * Same state mapping as setAttentionState, but with no animation and no change to
     * attentionChanging. refreshViews uses it when a new model is bound.
     */
    public void updateAttentionVisibility(int state) {
        if (addAttentionIcon == null || attentionedIcon == null) {
            return;
        }

        if (state == 3 || state == 0) {
            addAttentionIcon.setVisibility(VISIBLE);
            attentionedIcon.setVisibility(VISIBLE);

        } else {
            addAttentionIcon.setVisibility(GONE);
            attentionedIcon.setVisibility(GONE);
        }

    }

    /**
     * Updates both the label and the model, so a later refreshViews shows the same count.
     */
    public void setCommentCount(int commentCount) {
        if (commentNumText != null) {
            commentNumText.setText(StringConvertUtils.valueOf(commentCount));
        }
        
        if(videoModel!=null){
            videoModel.setCommentcount(commentCount);
        }
    }

    /**
     * Applies a like change locally: state 1 adds one to the count, and any other state subtracts
     * one. For example, a count of 10 becomes 11 on a like and 9 on a cancel. setPraiseState then
     * redraws the icon and the number from the model.
     */
    private void changePraiseState(int state) {
        if (videoModel != null) {
            videoModel.setIspraise(state);

            switch (state) {
                case 1:
                    videoModel.setPraisecount(videoModel.getPraisecount() + 1);
                    break;
                default:
                	videoModel.setPraisecount(videoModel.getPraisecount() - 1);
                    // The cancel-like broadcast is sent only when no cached login user exists or
                    // the video belongs to someone else. Unliking your own video sends nothing.
                    if (loginMember == null || loginMember.getMemberid() != videoModel.getMemberid()) {
                        if(activity == null || activity.isFinishing()){
                            return;
                        }
                        Intent cancel = new Intent("NOTIFICATION_CANCEL_LIKE");
                        cancel.putExtra("cancelpraise", "cancelpraise");
                        activity.sendBroadcast(cancel);
                    }
                    break;
            }
            
            setPraiseState(state);
        }

    }

    /**
     * The icon depends only on the state argument, but the number is always read from the model.
     * Callers must therefore update the praise count before calling this.
     */
    public void setPraiseState(int state) {
        if (videoModel != null) {
            switch (state) {
                case 1:
                    likeIcon.setImageResource(R.drawable.fullscreen_praised_img);
                    break;
                default:
                    likeIcon.setImageResource(R.drawable.fullscreen_unpraise_img);
                    break;
            }
            int praisecount = videoModel.getPraisecount();
            likeNumText.setText(Application.formatCount(praisecount));
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored once the activity is finishing, because several branches start
        // activities or show dialogs on it.
        if(activity == null || activity.isFinishing()){
            return;
        }
        switch (view.getId()) {

            case R.id.video_head_icon:
                openPersonalPage();
                break;
            case R.id.add_attention_imv:
                attention();
                break;
            case R.id.video_play_together_imv:
                // Passes the video's cooperation fields straight through. Numeric ids are turned
                // into strings first.
                VideoAndAudioModel.joinInCooperateRecord(activity, videoModel.title,
                        videoModel.cmember_cover, videoModel.musiclinkurl, videoModel.cmember_linkurl,
                        StringConvertUtils.valueOf(videoModel.voiceid), StringConvertUtils.valueOf(videoModel.videoid),
                        videoModel.cmember_topic, videoModel.cmember_eventtype);
                break;
            case R.id.video_like_imv:
                // A tap uses direction 0, which toggles: it likes when not liked and unlikes when
                // liked.
                praise(0);

                break;
            case R.id.video_comment_imv:
                if (videoModel != null && activity != null && activity instanceof PlayerActivity) {
                    ((PlayerActivity) activity).toggleComment(true);
                }
                break;
            case R.id.video_gift_list_imv:

                // Passes the app-level login check first, then the MemberBean session check. If
                // that session is missing, login() starts the SDK auth instead of opening the gift
                // flow.
                if (app.checkLogin(activity, 0)) {

                    if (MemberBean.isLogin()) {
                        if (sendGiftListener != null) {
                            sendGiftListener.onSendGift();
                        }

                    } else {
                        login();
                    }

                }

                break;
            case R.id.video_share_imv:
                if (shareListener != null) {
                    shareListener.onShare();
                }
                break;
            case R.id.video_music_cover_imv:
                // Opens the music page only for a positive voice id. A zero or negative id does
                // nothing.
                if (videoModel != null && videoModel.getVoiceid() > 0) {
                    openMusicPage();
                }

                break;
            default:
                break;
        }
    }

    /**
     * videoModel must be set, and the voice id is sent to MusicContentActivity as a string extra.
     */
    public void openMusicPage() {
        Intent intent = new Intent(activity, MusicContentActivity.class);
        intent.putExtra("voiceid", StringConvertUtils.valueOf(videoModel.getVoiceid()));
        activity.startActivity(intent);
        AnalyticsHelper.recordEvent(activity.getApplicationContext(), "DetailPageMusicSelect2",
                "DetailPageMusicSelect2");
    }

    public void setOnSendGiftListener(SendGiftListener sendGiftListener) {
        this.sendGiftListener = sendGiftListener;
    }

    /**
     * 送礼物
     */
    public interface SendGiftListener {
        void onSendGift();
    }

    public void setShowShareLayListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * 分享
     */
    public interface ShareListener {
        void onShare();
    }

    /**
     * Does nothing unless the video has a positive member id. Avatar and nickname are passed along
     * as well, converted to strings.
     */
    private void openPersonalPage() {
        if (videoModel != null && videoModel.getMemberid() > 0) {
            Intent personalPage = new Intent(activity, PersonalHomepageActivity.class);
            personalPage.putExtra("memberid", StringConvertUtils.valueOf(videoModel.getMemberid()));
            personalPage.putExtra("memberavatar", StringConvertUtils.valueOf(videoModel.getAvatar()));
            personalPage.putExtra("membernickname", StringConvertUtils.valueOf(videoModel.getNickname()));
            activity.startActivity(personalPage);
        }

    }

    public void setAddPraiseListener(AddPraiseListener listener) {
        this.addPraiseListener = listener;
    }

    /**
     * Direction 0 toggles the like and fires the add-praise listener only when the video was not
     * yet liked. Direction 1 always fires the listener but never unlikes, returning early if the
     * video is already liked. Any other direction skips the listener and just toggles. A negative
     * video id or a failed login check stops everything.
     */
    public void praise(int direction) {
        if (videoModel == null || videoModel.videoid < 0) {
            return;
        }
        
        if(!app.checkLogin(activity, 1003)){
            return;
        }

        switch (direction) {
            case 0:
                if (videoModel.getIspraise() == 0 && addPraiseListener != null) {
                    addPraiseListener.onAddPraise();
                }
                break;
            case 1:
                if (addPraiseListener != null) {
                    addPraiseListener.onAddPraise();
                }
                if (videoModel.getIspraise() == 1) {
                    return;
                }
                break;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("videoid", StringConvertUtils.valueOf(videoModel.videoid));
        params.put("type", "0");

        // The model is changed before the request is sent. For example, at 10 likes and unliked,
        // the view shows 11 right away, and a failed request brings it back to 10.
        switch (videoModel.getIspraise()) {
            case 0:
                changePraiseState(1);
                praiseTask = new PraiseVideoTask();
                praiseTask.send(new HttpRequest.ResponseListener() {
                    @Override
                    public void onRequestDone(HttpRequest request) {

                    }

                    @Override
                    public void onRequestResult(HttpRequest request, RequestState state) {
                        // When the result is in storage mode, the current like state and count are
                        // posted on EventBus so other lists holding this video can match them.
                        if (state.isStorageMode()) {
                            ChoicenessEventBusModle modle = new ChoicenessEventBusModle();
                            modle.setVideoid(videoModel.getVideoid());
                            modle.setIspraise(videoModel.getIspraise());
                            modle.setPraisecount(videoModel.getPraisecount());
                            EventBus.getDefault().post(modle);
                        } else if (videoModel != null && videoModel.getIspraise() == 1) {
                            videoModel.setIspraise(0);
                            videoModel.setPraisecount(videoModel.getPraisecount() - 1);
                            setPraiseState(0);
                        }
                    }
                }, params).execute();
                
                
                break;
            default:
                // Cancelling lowers the count at once and may broadcast the cancel. Rollback
                // re-likes through changePraiseState(1), which adds the count back.
                changePraiseState(0);
                cancelPraiseTask = new CancelPraiseTask();
                cancelPraiseTask.send(new HttpRequest.ResponseListener() {
                    @Override
                    public void onRequestDone(HttpRequest request) {

                    }

                    @Override
                    public void onRequestResult(HttpRequest request, RequestState state) {
                        if (state.isStorageMode()) {
                            ChoicenessEventBusModle modle = new ChoicenessEventBusModle();
                            modle.setVideoid(videoModel.getVideoid());
                            modle.setIspraise(videoModel.getIspraise());
                            modle.setPraisecount(videoModel.getPraisecount());
                            EventBus.getDefault().post(modle);
                        } else if (videoModel != null && videoModel.getIspraise() == 0) {
                            changePraiseState(1);
                        }
                    }
                }, params).execute();
                
                break;
        }

    }

    /**
     * The flip animation plays only when Wi-Fi or mobile data is connected. The request itself is
     * built only for follow states 0 and 3, and any other state sends nothing.
     */
    public void attention() {
        if (videoModel == null || videoModel.videoid < 0
                || (app != null && !app.checkLogin(activity, 1004)))
            return;

        if (hasNetwork(activity)) {
            playAttentionAnim();
        }

        Map<String, String> params = new HashMap<String, String>();

        switch (videoModel.isfocus) {
            case 0:
            case 3:
                params.put("friendids", StringConvertUtils.valueOf(videoModel.memberid));
                followTask = new AttentionRequest();
                followTask.send(new HttpRequest.ResponseListener() {
                    @Override
                    public void onRequestDone(HttpRequest request) {

                    }

                    @Override
                    public void onRequestResult(HttpRequest request, RequestState state) {

                        if (!state.isStorageMode()) {
                            // Outside storage mode, code 4007 shows the tip dialog with the forbid
                            // title. Any other code is handed to state.openLocation with the
                            // activity.
                            if (state.storageMode == 4007) {
                                if (tipDialog != null) {
                                    tipDialog.setTitle(R.string.video_comment_dialog_forbid);
                                    tipDialog.setIcon(R.drawable.dialog_tips_img);
                                }
                                tipDialog.show(activity);
                            } else {
                                state.openLocation(activity);
                            }
                        }

                        // The payload is always parsed for this member's follow state, whatever
                        // the mode was.
                        if (videoModel != null) {
                            JsonElement jsonElement = (JsonElement) state.payload;
                            int focusState = AttentionRequest.getFollowState(jsonElement,
                                    Long.valueOf(videoModel.getMemberid()));
                            // A negative result leaves isfocus unchanged. A result of 0 is stored
                            // but not posted.
                            if (focusState >= 0) {
                                videoModel.setIsfocus(focusState);
                            }
                            // Any nonzero result is posted, including a negative one. In that case
                            // the event carries the old isfocus value.
                            if (focusState != 0) {
                                ChoicenessEventBusModle modle = new ChoicenessEventBusModle();
                                modle.setMemberid(videoModel.getMemberid());
                                modle.setIsfocus(videoModel.getIsfocus());
                                EventBus.getDefault().post(modle);
                            }
                        }

                    }
                }, params).execute();
                break;
            default:
                break;
        }
    }

    /**
     * Only Wi-Fi and mobile connections count as network here. Any other transport returns false,
     * and so does a device with neither interface present.
     */
    private boolean hasNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWifi = wifi != null ? wifi.isConnected() : false;
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean is3G = mobile != null ? mobile.isConnected() : false;
        if (is3G || isWifi) {
            return true;
        } else {
            return false;
        }
    }

    public interface AddPraiseListener {
        public void onAddPraise();
    }

    /**
     * Sends the current member's id and access token plus the device id for SDK auth.
     * Application.currentMember must be non-null.
     */
    private void login() {

        long memberid = ((Application.currentMember.memberid));
        String token = Application.currentMember.accesstoken;
        String sdkid = DeviceInfo.getDeviceId();

        new SdkAuthRequest() {
            @Override
            public void handleResult(boolean success, String msg, MemberBean member) {
                // The returned member is stored before success is checked. A failure only adds a
                // toast.
                MemberBean.login(member);

                if (!success) {
                    DarkToastUtil.showToast(activity, "一直播登录失败");
                }

            }
        }.requestSdkAuth(StringConvertUtils.valueOf(memberid), token, sdkid, SdkAuthRequest.FLAG_OFF);

    }

    /**
     * All pending callbacks on this handler are removed first, so calling start twice never runs
     * two spin loops at once.
     */
    public void startRotation() {
        rotating = true;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(rotateRunnable, rotateDelay);
    }

    /**
     * Stops the loop, puts the cover back upright and drops any pending tick. Nothing happens if
     * the cover view was never inflated.
     */
    public void stopRotation() {
        if (musicCoverView != null) {
            rotating = false;
            musicCoverView.setRotation(0);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Adds one step and wraps at 360. For example, 359 + 1 = 360 becomes 0.
     */
    private void rotateCover() {
        if (musicCoverView != null) {
            rotation += rotateStep;
            rotation %= 360;
            musicCoverView.setRotation(rotation);
        }
    }

    /**
     * Cancels the follow, like and cancel-like requests that are still pending and drops their
     * references. Cover rotation is not touched; use stopRotation for that.
     */
    public void release() {
        if (followTask != null) {
            followTask.cancelRequest();
            followTask = null;
        }

        if (praiseTask != null) {
            praiseTask.cancelRequest();
            praiseTask = null;
        }

        if (cancelPraiseTask != null) {
            cancelPraiseTask.cancelRequest();
            cancelPraiseTask = null;
        }

    }
}
