/*
 * Runs the video publishing screen, where the user writes a description with @mentions and a live
 * character counter, attaches topics, picks a cover frame, sets the video public or private, and
 * chooses Weibo or WeChat Moments sharing. Intent extras fill the path and size fields in
 * initListeners. Cover bitmaps are decoded on a background thread by loadCoverTask and posted to
 * the UI through handler. Child screens (friend picker, topic list, cover editors, login) report
 * back through onActivityResult by request code. Weibo binding comes back through SSO or
 * GetWeiboTokenRequest into onRequestResult. canUpload validates the input, and onSaveComplete
 * then writes videoParams and hands off to the base class.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yixia.huangka.wxapi.WXEntryActivity;
import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.topic.TopicListActivity;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.TopicContentModle;
import com.yixia.xiaokaxiu.model.TopicModel;
import com.yixia.xiaokaxiu.model.WeiboTokenModel;
import com.yixia.xiaokaxiu.view.ChildClickableView;
import com.yixia.xiaokaxiu.view.VideoPublishEditTextView;
import com.yixia.xiaokaxiu.view.flowTopic.FlowTopicLayout;
import com.yixia.xlibrary.util.ImageBlur;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BindMemberOpenRequest;
import unnamed.GetWeiboTokenRequest;
import unnamed.CommonStringUtils;
import unnamed.TopicDialog;
import unnamed.OnTopicTagClickListener;
import unnamed.TokenStore;
import org.greenrobot.eventbus.Subscribe;
import unnamed.DataCache;
import unnamed.HttpRequest;
import unnamed.RequestState;
import unnamed.DensityUtils;
import unnamed.StringConvertUtils;
import unnamed.Logger;
import unnamed.DarkToastUtil;
import unnamed.AnalyticsHelper;
import unnamed.BitmapUtil;
import unnamed.WebpThumbnailMaker;
import unnamed.AppStorageInfo;
import unnamed.TopicNameAdapter;

/**
 * 发小咖秀--主要是分享标题输入
 *
 */
public class PublishVideoActivity extends PublishVideoBaseActivity implements TextWatcher {

    public SimpleDraweeView coverImage;
    public Button setCoverButton;
    public VideoPublishEditTextView descEdit;
    /**
     * Display adapter for the topic chips. It is always refilled from selectedTopics with
     * replaceAll, so the list and the chips stay in step.
     */
    public TopicNameAdapter<TopicModel> topicAdapter;
    /**
     * 显示已添加的话题布局
     */
    public FlowTopicLayout topicFlowLayout;
    public MemberModel loginMember;
    /**
     * Topics in the order the user added them. collectTopics builds the upload parameters from it,
     * and canUpload rejects more than three.
     */
    public ArrayList<TopicModel> selectedTopics = new ArrayList<>();
    /**
     * 是否已绑定微博
     */
    public boolean weiboBound = false;
    /**
     * capture 封面图片地址
     */
    public String capturePath;
    public ImageView coverTipsImage;
    public String videoDesc;
    public Application application;
    /**
     * Static, so the latest token parsed by WeiboAuthCallback outlives this screen instance.
     */
    protected static Oauth2AccessToken sinaAccessToken;
    protected ImageView backImage;
    protected ImageView permissionImage;
    protected LinearLayout coverLayout;
    protected Button weiboButton;
    protected Button friendsCircleButton;
    protected TextView topicText;
    protected TextView atText;
    protected TextView countText;
    protected ScrollView scrollView;
    protected RelativeLayout noPublicLayout;
    protected RelativeLayout publishLayout;
    /**
     * 截屏封面地址
     */
    protected String screenshotPath;
    /**
     * 视频地址
     */
    protected String videoPath;
    public IWeiboShareAPI weiboApi;
    /**
     * Request code passed to WeiboAuthCallback. Only this code makes a completed authorization go
     * on to bind the account.
     */
    public final int weiboRequestCode = 4097;
    /**
     * 好友列表中已经选择的被@的名称
     */
    protected ArrayList<String> mentionNames = new ArrayList<>();

    /**
     * 是否公开
     */
    protected boolean isPublic = true;
    /**
     * 记录用户上次选择的封面截帧
     */
    protected HashMap<String, Integer> coverPositions = new HashMap<>();
    protected Toast toast;
    protected View toastView;
    protected TextView toastText;
    /**
     * Toggled only by initLocalDb. Its value after the toggle decides whether onSaveComplete sends
     * to_weibo=1.
     */
    protected boolean weiboChecked = false;
    /**
     * Toggled only by hasScid. onSaveComplete clears it for private videos, and
     * isShareToWeixinCircle reads it.
     */
    protected boolean friendsChecked = false;
    /**
     * 添加@好友前的描述文字
     */
    protected String preMentionText;
    /**
     * 用户输入的描述文字的长度
     */
    protected int descLength;
    /**
     * 记录用户选择的小咖秀封面的截帧
     */
    protected int coverPosition;
    /**
     * Maximum length minus the current length. It goes negative when the description is too long,
     * and that case gets a different color.
     */
    protected int remainingCount;
    protected Oauth2AccessToken weiboToken;
    /**
     * 是否设置过封面
     */
    protected boolean coverSet = false;
    protected String coverTipsValue = "";
    protected TopicDialog topicDialog;
    protected AuthInfo weiboAuthInfo;
    /**
     * When false, the scroll view's touch listener returns true, which consumes every touch so the
     * form cannot be scrolled.
     */
    protected boolean touchEnabled = true;
    /**
     * 话题id列表
     */
    protected StringBuffer topicIds;
    /**
     * 话题名称列表
     */
    protected StringBuffer topicNames;
    /**
     * Static handle so that onActivityResult's default branch can forward the SSO result to it.
     */
    public static SsoHandler ssoHandler;
    private int videoHeight;
    private int videoWidth;
    private MediaObject mediaObject;
    /**
     * Runs on refreshThread, not the UI thread. It decodes and shows the capture image, records
     * the current coverPosition under screenshotPath, and regenerates the webp cover only when
     * needsCover() is true.
     */
    Runnable loadCoverTask = new Runnable() {
        @Override
        public void run() {
            loadCoverImage(capturePath);
            coverPositions.put(screenshotPath, coverPosition);
            if (needsCover()) {
                startCoverGeneration(videoPath);
            }
        }
    };
    /**
     * Holds only the most recently started loader thread, so onDestroy interrupts that one.
     */
    private Thread refreshThread;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before the base onCreate and again at the start of initTopNav.
        finishActivityWith(PublishVideoActivity.class, this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTopNav() {
        finishActivityWith(PublishVideoActivity.class, this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be inflated before super.initTopNav and before the findViewById lookups
        // that follow, or those lookups would find nothing.
        setContentView(R.layout.activity_publish_video);
        super.initTopNav();
        parentLay = (ChildClickableView) findViewById(R.id.publish_parent_lay);
        backImage = (ImageView) findViewById(R.id.publish_back_imv);
        coverLayout = (LinearLayout) findViewById(R.id.video_cover_lay);
        coverImage = (SimpleDraweeView) findViewById(R.id.video_cover_imv);
        coverTipsImage = (ImageView) findViewById(R.id.video_cover_tips_imv);
        setCoverButton = (Button) findViewById(R.id.set_video_cover_btn);
        descEdit = (VideoPublishEditTextView) findViewById(R.id.video_edit_desc);
        countText = (TextView) findViewById(R.id.video_count);
        atText = (TextView) findViewById(R.id.video_at);
        topicText = (TextView) findViewById(R.id.video_topic);
        permissionImage = (ImageView) findViewById(R.id.video_permission_imv);
        topicFlowLayout = (FlowTopicLayout) findViewById(R.id.topic_flow_layout);
        weiboButton = (Button) findViewById(R.id.publish_video_weibo_btn);
        friendsCircleButton = (Button) findViewById(R.id.publish_video_fridensCirxle_btn);
        noPublicLayout = (RelativeLayout) findViewById(R.id.video_no_public_lay);
        publishLayout = (RelativeLayout) findViewById(R.id.publish_video_lay);
        // The toast view is inflated separately from the activity layout and reused by showToast
        // for every custom toast.
        toastView = LayoutInflater.from(context).inflate(R.layout.gift_to_self_view, null);
        toastText = (TextView) toastView.findViewById(R.id.toast_txt);
        scrollView = (ScrollView) findViewById(R.id.publish_video_scrollview);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        application = (Application) Application.getInstance();
        // The logged-in member is needed later by updateUploadUi to decide whether a stored Weibo
        // token can be reused.
        loginMember = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
        // Asks the server for an existing Weibo binding early, so a successful reply can pre-check
        // the Weibo button before the user touches it.
        requestWeiboToken();
        capturePath = getIntent().getStringExtra("capture");
        screenshotPath = getIntent().getStringExtra("screenshot");
        // These lookups use getExtras() without a null check, so the launching intent must carry a
        // bundle.
        videoPath = getIntent().getExtras().getString("mVideoPath");
        coverPath = getIntent().getExtras().getString("mOutputVideoCoverWebpPath");
        videoWidth = getIntent().getExtras().getInt("width");
        videoHeight = getIntent().getExtras().getInt("height");
        mediaObject = (MediaObject) getIntent().getExtras().get("extra_media_object");
        topicAdapter = new TopicNameAdapter<>(this, 1);
        topicFlowLayout.setAdapter(topicAdapter);
        // Tapping a chip removes that topic, rebuilds the chips, and hides the layout once no
        // topics remain.
        topicFlowLayout.setOnTagClickListener(new OnTopicTagClickListener() {
            @Override
            public void onTagClick(FlowTopicLayout flowTopicLayout, View view, int position) {
                if (selectedTopics != null && selectedTopics.contains(flowTopicLayout.getAdapter().getItem(position))) {
                    selectedTopics.remove(flowTopicLayout.getAdapter().getItem(position));
                }
                topicAdapter.replaceAll(selectedTopics);
                if (selectedTopics.size() == 0) {
                    topicFlowLayout.setVisibility(View.GONE);
                }
            }
        });
        initTopics();
        updateCoverLayout();
        startLoadCoverThread();
        // Seeds the position map on the main thread as well. The loader thread writes the same
        // key, possibly after this line.
        coverPositions.put(screenshotPath, coverPosition);
        // 微博注册
        weiboApi = WeiboShareSDK.createWeiboAPI(context, AppStorageInfo.getAppId());
        weiboApi.registerApp();
        // The blinking cover tip only applies when no webp cover is generated. It is shown once,
        // and the stored "1" flag hides it on later visits.
        if (!needsCover()) {
            coverTipsValue = DataCache.getInstance().getString("publish_video_cover_tips");
            if (!CommonStringUtils.isEmpty(coverTipsValue) && coverTipsValue.equals("1")) {
                coverTipsImage.setVisibility(View.GONE);
            } else {
                coverTipsImage.setVisibility(View.VISIBLE);
                startBlinkAnimation(coverTipsImage);
                DataCache.getInstance().putString("publish_video_cover_tips", "1");
            }
        }
        if (localVideo != null) {
            // For videotype 4, a voice id of "999" prefills the description with the local video
            // name. Any other voice id only sets a hint, which onSaveComplete later uses as the
            // default description.
            if (localVideo.videotype == 4) {
                if ("999".equals(localVideo.getVoiceid())) {
                    descEdit.setText(localVideo.getLocalVideoName());
                } else {
                    descEdit.setHint("原创视频");
                }
            }
        }
        // Starts the counter at the full allowance, 56 or 140, before any text change fires.
        countText.setText(maxDescLength() + "");
    }

    @Override
    protected void initData() {

    }

    /**
     * 设置小咖封面
     */
    protected void updateCoverLayout() {
        // With a generated cover the image is laid out as 120x160 dp and the cover button is
        // hidden. Otherwise it is a 130x130 dp square and the button is shown.
        RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        if (needsCover()) {
            setCoverButton.setVisibility(View.GONE);
            imgParam.topMargin = DensityUtils.dip2px(context, 62);
            imgParam.width = DensityUtils.dip2px(context, 120);
            imgParam.height = DensityUtils.dip2px(context, 160);
        } else {
            setCoverButton.setVisibility(View.VISIBLE);
            imgParam.topMargin = DensityUtils.dip2px(context, 75);
            imgParam.width = DensityUtils.dip2px(context, 130);
            imgParam.height = DensityUtils.dip2px(context, 130);
        }
    }


    @Override
    protected void initTopBar() {
        backImage.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        setCoverButton.setOnClickListener(this);
        coverTipsImage.setOnClickListener(this);
        // The activity itself is the TextWatcher, and onTextChanged keeps the counter current.
        descEdit.addTextChangedListener(this);
        atText.setOnClickListener(this);
        topicText.setOnClickListener(this);
        permissionImage.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        friendsCircleButton.setOnClickListener(this);
        publishLayout.setOnClickListener(this);
        descEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The delete key removes a whole mention at once. For example, with text "hi @Tom
                // " and the cursor at 7, indexOf("@Tom") is 3, and since 3 < 7 <= 7 the text
                // becomes "hi  " with the cursor at 3. Returning true consumes the key so no extra
                // character is deleted.
                if (keyCode == KeyEvent.KEYCODE_DEL
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    int selectStart = descEdit.getSelectionStart();
                    int checkIndex = 0;
                    for (int i = 0; i < mentionNames.size(); i++) {
                        // Each mention is searched from the previous match position, so repeated
                        // names are matched in the order they were added.
                        checkIndex = descEdit.getText().toString().indexOf(mentionNames.get(i), checkIndex);
                        if (checkIndex != -1) {
                            if (selectStart > checkIndex
                                    && selectStart <= checkIndex + mentionNames.get(i).length()) {
                                String text = descEdit.getText().toString();
                                descEdit.setText(text.substring(0, checkIndex) + text.substring(checkIndex + mentionNames.get(i).length()));
                                mentionNames.remove(i);
                                descEdit.setSelection(checkIndex);
                                return true;
                            }
                        } else {
                            checkIndex += ("@" + mentionNames.get(i) + " ").length();
                        }
                    }
                }
                return false;
            }
        });

        descEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that lands inside a mention moves the cursor to the end of that mention,
                // so the cursor never rests in the middle of an "@name".
                int selectedStart = ((EditText) v).getSelectionStart();
                int checkIndex = 0;
                for (int i = 0; i < mentionNames.size(); i++) {
                    checkIndex = descEdit.getText().toString().indexOf(mentionNames.get(i), checkIndex);
                    if (checkIndex != -1) {
                        if (selectedStart >= checkIndex
                                && selectedStart <= checkIndex + mentionNames.get(i).length()) {
                            descEdit.setSelection(checkIndex + mentionNames.get(i).length());
                        }
                    } else {
                        checkIndex += ("@" + mentionNames.get(i) + " ").length();
                    }
                }
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener is attached to the scroll view, so v is the scroll view and focus
                // leaves the description on each of its touches.
                if (v.getId() != R.id.video_edit_desc) {
                    descEdit.clearFocus();
                }
                return !touchEnabled;
            }
        });

        descEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

    }

    /**
     * Receives topics created elsewhere through EventBus on the main thread. Such topics are
     * flagged as newly created, so collectTopics includes their ids. A non-numeric topic id would
     * make parseInt throw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TopicContentModle topicContentModle) {
        if (topicContentModle != null) {
            TopicModel topicModel = new TopicModel();
            if (CommonStringUtils.isNotEmpty(topicContentModle.getTopicid())) {
                topicModel.setId(Integer.parseInt(topicContentModle.getTopicid()));
            }
            topicModel.setIsNewCreateTopic(true);
            topicModel.setName(topicContentModle.getTopic());
            addTopic(topicModel);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.video_cover_imv:
            case R.id.set_video_cover_btn:
                // Cover editing is only offered when no webp cover is generated. Opening it also
                // dismisses the tip permanently. A screenshot path selects the frame editor, and
                // otherwise the full-screen editor is used when the capture file exists.
                if (!needsCover()) {
                    coverSet = true;
                    DataCache.getInstance().putString("publish_video_cover_tips", "1");
                    coverTipsImage.setVisibility(View.GONE);
                    coverTipsImage.clearAnimation();
                    if (CommonStringUtils.isEmpty(screenshotPath)) {
                        if (CommonStringUtils.isNotEmpty(capturePath) && isValidFile(capturePath)) {
                            openFullScreenCover();
                        }
                    } else if (isValidFile(screenshotPath)) {
                        openCoverEditor();
                    }
                }
                break;
            case R.id.video_at:
                // Opens the friend picker only for a logged-in user. Otherwise the login flow
                // returns under 1224, and onActivityResult retries there.
                if (application.checkLogin(context, 1224))
                    fillShareModel();
                break;
            case R.id.video_topic:
                // At three or more topics the topic dialog is shown instead of opening the
                // topic list. canUpload separately rejects more than three topics.
                if (selectedTopics != null && selectedTopics.size() >= 3) {
                    if (topicDialog == null) {
                        topicDialog = new TopicDialog(context);
                    }
                    topicDialog.setTitle(R.string.topic_dialog_tips);
                    topicDialog.setOnClickListener(this);
                    topicDialog.show();
                } else {
                    onUploadFailed();
                }
                break;
            case R.id.video_permission_imv:
                bindUploader();
                break;
            case R.id.publish_video_weibo_btn:
                // Once Weibo is bound, the button only toggles the share choice. Before that, it
                // starts authorization.
                if (weiboBound) {
                    initLocalDb();
                } else
                    updateUploadUi(weiboRequestCode);
                break;
            case R.id.publish_video_fridensCirxle_btn:
                hasScid();
                break;
            case R.id.video_cover_tips_imv:
                DataCache.getInstance().putString("publish_video_cover_tips", "1");
                coverTipsImage.setVisibility(View.GONE);
                coverTipsImage.clearAnimation();
                break;
            case R.id.publish_back_imv:
                finish();
                break;
        }
    }

    /**
     * 微博授权，已有有效授权时直接绑定
     *
     */
    public void updateUploadUi(int requestCode) {
        // Without the Weibo app installed only a toast is shown. A member with loginType 3 and a
        // valid stored token binds at once. Otherwise SSO authorization starts, and its result
        // comes back through onActivityResult's default branch to ssoHandler.
        if (!weiboApi.isWeiboAppInstalled()) {
            showToast(context, R.string.text_you_no_install_weibo);
        } else {
            if (loginMember != null && loginMember.memberid >= 0 && loginMember.loginType == 3) {
                weiboToken = TokenStore.readAccessToken(this);
                if (weiboToken != null && weiboToken.isSessionValid()) {
                    onWeiboTokenReceived(weiboToken);
                    return;
                }
            }

            weiboAuthInfo = new AuthInfo(context, AppStorageInfo.getAppId(),
                    "http://", "email,direct_messages_read,direct_messages_write," +
                    "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                    "follow_app_official_microblog,invitation_write");

            ssoHandler = new SsoHandler(this, weiboAuthInfo);
            ssoHandler.authorize(new WeiboAuthCallback(requestCode));
        }
    }

    /**
     * Each value goes through StringConvertUtils.valueOf before the bind request is sent. The
     * reply is handled in onRequestResult under BindMemberOpenRequest.
     */
    private void saveThirdPartyToken(int type, String open_id, String token, String refreshtime, String refresh_token) {
        Map<String, String> params = new HashMap<>();
        params.put("type", StringConvertUtils.valueOf(type));
        params.put("openid", StringConvertUtils.valueOf(open_id));
        params.put("token", StringConvertUtils.valueOf(token));
        params.put("refreshtime", StringConvertUtils.valueOf(refreshtime));
        params.put("refreshtoken", StringConvertUtils.valueOf(refresh_token));
        new BindMemberOpenRequest().send(this, params).execute();
    }

    /**
     * 微博授权成功后绑定第三方账号
     */
    public void onWeiboTokenReceived(Oauth2AccessToken accessToken) {
        Logger.debug("weibo_debug", "accessToken--------------" + (accessToken != null));
        if (accessToken != null) {
            String token = accessToken.getToken();
            Logger.debug("weibo_debug", "token--------------" + (token != null));
            // Type 0 marks the Weibo account. The expiry is converted from milliseconds to
            // seconds, so 5000 ms is sent as "5".
            saveThirdPartyToken(0, accessToken.getUid(), token,
                    StringConvertUtils.valueOf(accessToken.getExpiresTime() / 1000L), accessToken.getRefreshToken());
        }
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState state) {
        super.onRequestResult(request, state);
        if (request instanceof BindMemberOpenRequest) {
            // weiboChecked is reset to false before initLocalDb because initLocalDb toggles it.
            // This order leaves the button checked after a successful bind.
            if (state.isSuccess()) {
                weiboBound = true;
                weiboChecked = false;
                initLocalDb();
            } else {
                state.openLocation(context);
            }
        } else if (request instanceof GetWeiboTokenRequest) {
            if (state.isSuccess()) {
                weiboBound = true;
                weiboChecked = false;
                initLocalDb();
                // The server's token is copied into the Weibo SDK's preference file. Empty fields
                // and a zero expiry are skipped, so existing values are not overwritten with
                // blanks.
                WeiboTokenModel tokenModel = (WeiboTokenModel) state.data;
                if (tokenModel != null) {
                    // 同步到微博SDK的授权存储
                    SharedPreferences.Editor editor = context
                            .getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
                    if (CommonStringUtils.isNotEmpty(tokenModel.getOpenid())) {
                        editor.putString("uid", tokenModel.getOpenid());
                    }
                    if (CommonStringUtils.isNotEmpty(tokenModel.getToken())) {
                        editor.putString("access_token", tokenModel.getToken());
                    }
                    if (CommonStringUtils.isNotEmpty(tokenModel.getRefreshtoken())) {
                        editor.putString("refresh_token", tokenModel.getRefreshtoken());
                    }
                    if (tokenModel.getExpiretime() != 0L) {
                        editor.putLong("expires_in", tokenModel.getExpiretime());
                    }
                    editor.commit();
                }
            } else if (state.storageMode == 4004) {
                state.openLocation(context);
            }
        }
    }

    public void requestWeiboToken() {
        new GetWeiboTokenRequest().send(this).execute();
    }

    class WeiboAuthCallback implements WeiboAuthListener {
        private int requestCode;

        WeiboAuthCallback(int requeseCode) {
            this.requestCode = requeseCode;
        }

        @Override
        public void onComplete(Bundle values) {
            Logger.warn("test", "auth to onComplete");
            sinaAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (sinaAccessToken.isSessionValid()) {
                TokenStore.writeAccessToken(context, sinaAccessToken);
                switch (requestCode) {
                    case weiboRequestCode:
                        onWeiboTokenReceived(sinaAccessToken);
                        break;
                }
            }
        }

        @Override
        public void onCancel() {
            // Canceling only discards the auth info. The next tap builds a fresh one.
            weiboAuthInfo = null;
        }

        @Override
        public void onWeiboException(WeiboException e) {
            DarkToastUtil.showToast(context,"Auth exception : " + e.getMessage());
        }
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager)
                this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide request is only issued while the input method reports that it is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 点击选择朋友圈
     */
    protected void hasScid() {
        // hasScid toggles the Moments choice only when WeChat is installed and supports the API.
        // It shows a toast when the choice turns on, and the icon shows the new state.
        if (checkWeixinInstalled()) {
            Drawable varWeiboDrawable;
            if (friendsChecked) {
                varWeiboDrawable = getResources().getDrawable(
                        R.drawable.publish_video_friendscircle_unchecked_img);
            } else {
                varWeiboDrawable = getResources().getDrawable(
                        R.drawable.publish_video_friendscircle_img);
                showToast(context, R.string.publish_video_share_friendcircle);
            }
            varWeiboDrawable.setBounds(0, 0,
                    varWeiboDrawable.getMinimumWidth(),
                    varWeiboDrawable.getMinimumHeight());
            friendsCircleButton.setCompoundDrawables(null, varWeiboDrawable, null, null);
            friendsChecked = !friendsChecked;
        }
    }

    /**
     * 微信Sdk 注册以及检测微信是否安装
     *
     * @return 是否可以分享到微信
     */
    private boolean checkWeixinInstalled() {
        // The callback type is set on WXEntryActivity before the API is created so that the WeChat
        // entry screen handles later replies as a share. The fallback ID is used only if the first
        // create call returns null.
        WXEntryActivity.callbackType = "wx_share";
        IWXAPI mWeixinAPI = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        if (mWeixinAPI == null) {
            mWeixinAPI = WXAPIFactory.createWXAPI(context, "YOUR_WX_FALLBACK_APP_ID");
            mWeixinAPI.registerApp("YOUR_WX_FALLBACK_APP_ID");
        }
        if (!mWeixinAPI.isWXAppInstalled()) {
            DarkToastUtil.showToastRes(context, R.string.sns_weixin_uninstall);
            return false;
        }
        // 检测API是否支持分享到朋友圈
        if (!(mWeixinAPI.isWXAppSupportAPI())) {
            DarkToastUtil.showToastRes(context, R.string.sns_weixin_version_low);
            return false;
        }
        return true;
    }

    /**
     * 显示Toast
     */
    public void showToast(Context context, int resId) {
        // A single Toast is reused so repeated messages replace each other. The custom view is
        // used whenever it was inflated.
        if (toast == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }

        if (toastView != null && toastText != null) {
            toast.setView(toastView);
            toastText.setText(resId);
        } else {
            toast.setText(resId);
        }

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Flips the Weibo choice and swaps the icon to match the state it leaves behind. If
     * weiboChecked was true, the unchecked icon is shown and the flag becomes false.
     */
    public void initLocalDb() {
        Drawable varWeiboDrawable;
        if (weiboChecked) {
            varWeiboDrawable = getResources().getDrawable(
                    R.drawable.publish_video_weibo_unchecked_img);
        } else {
            varWeiboDrawable = getResources().getDrawable(
                    R.drawable.publish_video_weibo_img);
        }
        varWeiboDrawable.setBounds(0, 0, varWeiboDrawable.getMinimumWidth(),
                varWeiboDrawable.getMinimumHeight());

        weiboButton.setCompoundDrawables(null, varWeiboDrawable, null, null);
        weiboChecked = !weiboChecked;
    }

    /**
     * 判断指定路径文件是否存在
     *
     */
    protected boolean isValidFile(String path) {
        // A path counts as valid only if it is non-empty and the file exists on disk.
        return !CommonStringUtils.isEmpty(path)
                && new File(path).exists();
    }

    @Override
    public boolean isShareToWeixinCircle() {
        // A private video never shares to Moments, whatever friendsChecked holds, and that case
        // records an analytics event.
        if (!isPublic) {
            AnalyticsHelper.recordEvent(this, "PrivateVideo", "PrivateVideo");
            return false;
        }
        return friendsChecked;
    }

    /**
     * 添加话题
     *
     * @param topic 一个话题
     */
    private void addTopic(TopicModel topic) {
        // Duplicates are rejected through contains, which uses TopicModel's equals. The chip
        // layout is made visible on each successful add.
        if (topic != null && selectedTopics != null && !selectedTopics.contains(topic)) {
            selectedTopics.add(topic);
            if (topicAdapter != null) {
                topicAdapter.replaceAll(selectedTopics);
            }
            topicFlowLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 移动edittext的光标位置到末尾
     *
     */
    private void moveCursorToEnd(EditText editText) {
        CharSequence text = editText.getText();
        // The Editable from an EditText is cast to Spannable so Selection can place the cursor
        // after the last character.
        Selection.setSelection((Spannable) text, text.length());
    }

    /**
     * 打开小咖封面编辑界面
     */
    private void openCoverEditor() {
        if (!CommonStringUtils.isEmpty(screenshotPath)) {
            // Uses the position last stored for this screenshot, or 0 when none is recorded. The
            // result comes back under request code 4099.
            int preCoverPosition = coverPositions.get(screenshotPath) == null ? 0 : coverPositions.get(screenshotPath);
            Intent coverIntent = new Intent(context, VideoCoverActivity.class);
            coverIntent.putExtra("capture", capturePath);
            coverIntent.putExtra("screenshot", screenshotPath);
            coverIntent.putExtra("mVideoPath", videoPath);
            coverIntent.putExtra("position", preCoverPosition);
            startActivityForResult(coverIntent, 4099);
            overridePendingTransition(R.anim.search_activity_bottom_in_login, 0);
        }
    }

    /**
     * 打开全屏封面编辑界面
     */
    private void openFullScreenCover() {
        if (!CommonStringUtils.isEmpty(capturePath)) {
            // The full-screen editor gets the current position and the video size. Its result
            // comes back under 4100.
            Intent coverIntent = new Intent(context, FullScreenShotVideoCoverActivity.class);
            coverIntent.putExtra("capture", capturePath);
            coverIntent.putExtra("mVideoPath", videoPath);
            coverIntent.putExtra("position", coverPosition);
            coverIntent.putExtra("width", videoWidth);
            coverIntent.putExtra("height", videoHeight);
            startActivityForResult(coverIntent, 4100);
            overridePendingTransition(R.anim.search_activity_bottom_in_login, 0);
        }
    }

    /**
     * 切换视频是否公开
     */
    protected void bindUploader() {
        // Toggles public and private. Going private shows the lock icon and the private-notice
        // layout. isPublic is flipped last, so the branch reflects the state being left.
        if (isPublic) {
            permissionImage.setImageResource(R.drawable.video_lock_img);
            noPublicLayout.setVisibility(View.VISIBLE);
        } else {
            permissionImage.setImageResource(R.drawable.video_public_img);
            noPublicLayout.setVisibility(View.GONE);
        }
        isPublic = !isPublic;
    }

    /**
     * 打开话题列表
     */
    protected void onUploadFailed() {
        // Opens the topic list under request code 1223 when localVideo is known. videotype 4 sends
        // voiceid "0", and other types send their own voice id.
        if (localVideo == null) {
            DarkToastUtil.showToast(context, "视频相关数据获取失败,请稍候再试");
        } else {
            Intent intent = new Intent(this, TopicListActivity.class);
            intent.putExtra("v_type", localVideo.videotype);
            if (localVideo.videotype == 4) {//原创
                intent.putExtra("voiceid", "0");
            } else {
                intent.putExtra("voiceid", localVideo.voiceid);
            }
            ((Activity) context).startActivityForResult(intent, 1223);
            ((Activity) context)
                    .overridePendingTransition(R.anim.search_activity_bottom_in_login, 0);
        }
    }

    /**
     * 好友选择
     */
    public void fillShareModel() {
        // The keyboard is hidden before the friend picker opens. The picker's selection returns
        // under 1222.
        hideKeyboard(descEdit);
        Intent friendsIntent = new Intent(context, FriendsSortListActivity.class);
        ((Activity) context).startActivityForResult(friendsIntent, 1222);
        ((Activity) context)
                .overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1222:
                if (resultCode == RESULT_OK) {
                    // Each chosen friend is appended to the current text as "@name " and stored as
                    // "@name" in mentionNames. The cursor ends up after the last mention.
                    ArrayList<String> selectedFriends = data.getStringArrayListExtra("ChoosedList");
                    if (selectedFriends != null) {
                        preMentionText = descEdit.getText().toString();
                        StringBuffer mentionNamesBuffer = new StringBuffer();
                        int mentionFriendsLength = selectedFriends.size();
                        if (mentionFriendsLength > 0) {
                            for (int i = 0; i < mentionFriendsLength; i++) {
                                mentionNamesBuffer.append("@" + selectedFriends.get(i) + " ");
                                mentionNames.add("@" + selectedFriends.get(i));
                            }
                            mentionNamesBuffer.toString();
                            descEdit.setText(preMentionText + mentionNamesBuffer);
                        }
                    }
                    moveCursorToEnd(descEdit);
                }
                break;
            case 4100:
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("position")) {
                    if (resultCode == Activity.RESULT_OK) {
                        // The full-screen editor's position is applied at once by reloading the
                        // capture image. That call runs on the UI thread here, and the bitmap is
                        // still set through handler.
                        coverPosition = (Integer) data.getExtras().get("position");
                        loadCoverImage(capturePath);
                    }
                }
                break;
            case 1223:
                if (resultCode == RESULT_OK) {
                    TopicModel topic = data.getParcelableExtra("topic");
                    addTopic(topic);
                }
                break;
            case 4099:
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("position")) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (!CommonStringUtils.isEmpty(screenshotPath)) {
                            coverPosition = (Integer) data.getExtras().get("position");
                            // An unchanged position for this screenshot ends the method early.
                            // Otherwise the loader thread reloads the cover and stores the new
                            // position.
                            if (coverPositions.get(screenshotPath) != null && coverPositions.get(screenshotPath) == coverPosition) {
                                return;
                            }
                            startLoadCoverThread();
                        }
                    }
                }
                break;
            case 1224:
                if (Application.isLoggedIn()) {
                    fillShareModel();
                }
                break;
            // After a login that returns under 1225, the Weibo button click is replayed so the
            // original action continues.
            case 1225:
                if (Application.isLoggedIn()) {
                    weiboButton.performClick();
                }
                break;
            default:
                // Any other request code is treated as a possible Weibo SSO result and forwarded
                // when ssoHandler exists.
                if (ssoHandler != null) {
                    Logger.warn("PublishVideoActivity", ".mSSOhANDLER!=NULL" + ssoHandler);
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                } else {
                    Logger.warn("PublishVideoActivity", "shareUtils.mSSOhANDLER＝=NULL");
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        descLength = descEdit.getText().length();
        // For example, with a generated cover the limit is 56, so 60 typed characters give -4,
        // which is shown in the over-limit color.
        remainingCount = maxDescLength() - descLength;
        if (remainingCount >= 0) {
            countText.setText(remainingCount + "");
            countText.setTextColor(context.getResources().getColor(R.color.comment_text));
        } else {
            countText.setText(remainingCount + "");
            countText.setTextColor(context.getResources().getColor(R.color.edit_video_summary_count));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupts the most recent cover loader if one was started.
        if (refreshThread != null) {
            refreshThread.interrupt();
        }
    }

    @Override
    protected boolean canUpload() {
        // The length check uses the trimmed text, while the counter counts untrimmed text, so
        // trailing spaces can show a negative count yet still pass this check.
        videoDesc = descEdit.getText().toString().trim();
        if (videoDesc != null && videoDesc.length() > maxDescLength()) {
            if (needsCover()) {
                DarkToastUtil.showToast(context, getString(R.string.edit_video_summary_limit_huangka));
            } else {
                DarkToastUtil.showToast(context, getString(R.string.edit_video_summary_limit));
            }
        } else if (selectedTopics != null && selectedTopics.size() > 3) {
            showToast(context, R.string.topic_size_tips);
        } else {
            // The analytics event fires only when the description differs from the default: the
            // local video name when voice id is "999", otherwise "原创视频" for videotype 4, and any
            // non-empty text for other types.
            if (localVideo.videotype == 4) {
                if (CommonStringUtils.isNotEmpty(videoDesc)) {
                    if ("999".equals(localVideo.getVoiceid())) {
                        if (!videoDesc.equals(localVideo.getLocalVideoName())) {
                            AnalyticsHelper.recordEvent(this, "PublishVideoAddDesc", "PublishVideoAddDesc");
                        }
                    } else {
                        if (!"原创视频".equals(videoDesc)) {
                            AnalyticsHelper.recordEvent(this, "PublishVideoAddDesc", "PublishVideoAddDesc");
                        }
                    }
                }
            } else {
                if (CommonStringUtils.isNotEmpty(videoDesc)) {
                    AnalyticsHelper.recordEvent(this, "PublishVideoAddDesc", "PublishVideoAddDesc");
                }
            }
            return super.canUpload();
        }
        return false;
    }

    @Override
    protected void onSaveComplete() {
        // collectTopics must run first because it creates topicNames and topicIds, which are read
        // further down.
        collectTopics();
        weiboToken = TokenStore.readAccessToken(this);
        // A private video is hidden, never sent to Weibo, and has its Moments choice cleared. A
        // public one adds the stored Weibo token only when the Weibo choice is on.
        if (!isPublic) {
            videoParams.put("hide", "1");
            videoParams.put("to_weibo", "0");
            friendsChecked = false;
        } else {
            videoParams.put("hide", "0");
            if (weiboChecked) {
                videoParams.put("to_weibo", "1");
                videoParams.put("weibo_token", weiboToken.getToken());
            } else {
                videoParams.put("to_weibo", "0");
            }
        }
        // For videotype 4 with an empty description and a voice id other than "999", the hint text
        // becomes the uploaded description.
        if (localVideo.videotype == 4 && CommonStringUtils.isEmpty(videoDesc) && !"999".equals(localVideo.getVoiceid())) {
            videoDesc = "原创视频";
        }
        videoParams.put("desc", videoDesc);
        videoParams.put("topic", topicNames.toString());
        videoParams.put("topicid", topicIds.toString());
        videoParams.put("width", StringConvertUtils.valueOf(videoWidth));
        videoParams.put("height", StringConvertUtils.valueOf(videoHeight));
        super.onSaveComplete();
    }

    /**
     * 收集封装话题参数
     */
    private void collectTopics() {
        // Both buffers are recreated on each call so repeated saves do not accumulate. Names are
        // joined with no separator. Ids are added only for topics flagged as newly created, with a
        // comma after each one except the last list element. For example, new topics with ids 5
        // and 7 give "5,7".
        topicNames = new StringBuffer();
        topicIds = new StringBuffer();
        if (selectedTopics != null) {
            if (selectedTopics.size() > 0) {
                AnalyticsHelper.recordEvent(this, "VideoPublicTopicCount", "VideoPublicTopicCount");
            }
            for (int i = 0; i < selectedTopics.size(); i++) {
                TopicModel topicModel = selectedTopics.get(i);
                if (topicModel != null) {
                    if (CommonStringUtils.isNotEmpty(topicModel.getName())) {
                        topicNames.append(topicModel.getName());
                    }
                    if (topicModel.isNewCreateTopic) {
                        if (i == selectedTopics.size() - 1) {
                            topicIds.append(topicModel.getId());
                        } else {
                            topicIds.append(topicModel.getId() + ",");
                        }
                    }
                }
            }
            if (coverSet) {
                AnalyticsHelper.recordEvent(this, "VideoCoverSet", "VideoCoverSet");
            }
        }
    }

    /**
     * 生成webp封面
     *
     * @param mp4Path mp4文件地址
     */
    private void startCoverGeneration(String mp4Path) {
        if (!CommonStringUtils.isEmpty(mp4Path) && new File(mp4Path).exists()) {
            // The webp cover is written to coverPath at the video's size. isCoverGenerating is set
            // only when the mp4 file exists.
            WebpThumbnailMaker helper = new WebpThumbnailMaker(videoWidth, videoHeight, mp4Path);
            helper.setWebpPath(coverPath);
            helper.generateWebp(1000000L);

            isCoverGenerating = true;
        }
    }

    /**
     * The description limit is 56 characters when a webp cover is generated and 140 otherwise. The
     * counter, the validation, and the initial count all read it.
     */
    private int maxDescLength() {
        if (needsCover()) {
            return 56;
        } else {
            return 140;
        }
    }

    /**
     * 加载封面及其模糊背景
     */
    protected void loadCoverImage(final String imagePath) {
        // Called from the loader thread. Decoding, scaling and blurring happen on the calling
        // thread, and only the view updates are posted to handler. A file that does not decode
        // returns early, and the stream is still closed in finally.
        if (!CommonStringUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(imagePath);
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                if (bitmap == null) return;
                final Bitmap scaled = BitmapUtil.compressBitmapToSize(bitmap, 100, 32);
                final Bitmap blurred = ImageBlur.blur(scaled);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        coverImage.setImageBitmap(scaled);
                        setCoverBackground(blurred);
                    }
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void setCoverBackground(Bitmap bitmap) {
        if (bitmap != null) {
            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                coverLayout.setBackground(new BitmapDrawable(context.getResources(), bitmap));
            } else {
                coverLayout.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
            }
        }
    }

    private void startLoadCoverThread() {
        // Each call starts a new thread and replaces the stored reference.
        refreshThread = new Thread(loadCoverTask);
        refreshThread.start();
    }

    private void startBlinkAnimation(View view) {
        // The view moves 20 px down and back every 500 ms, repeating until clearAnimation is
        // called.
        TranslateAnimation taupanim = new TranslateAnimation(0, 0,
                0, 20);
        taupanim.setDuration(500);
        taupanim.setRepeatCount(Animation.INFINITE);
        taupanim.setRepeatMode(Animation.REVERSE);
        view.setAnimation(taupanim);
        taupanim.start();
    }

    public void initTopics() {
        // The topic list is reset and seeded only with the topic carried by localVideo, if it has
        // one.
        if (selectedTopics != null && selectedTopics.size() > 0) {
            selectedTopics.clear();
        }
        if (localVideo != null && !CommonStringUtils.isEmpty(localVideo.topic)) {
            TopicModel topic = new TopicModel();
            topic.setName(localVideo.topic);
            addTopic(topic);
        }
    }

}
