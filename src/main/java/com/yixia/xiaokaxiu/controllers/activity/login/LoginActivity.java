/*
 * Presents a login screen that offers phone, QQ, Weibo and Weixin sign-in, with an ad-carousel
 * variant of the same controls. Each third-party flow gathers the user's profile into one of three
 * MemberModel fields, sets loginType, and calls submitLogin, which sends a RegisterRequest.
 * onRequestResult then either saves a complete member and posts it on EventBus, or opens
 * UpdateUserActivity to finish the profile. Because this activity subscribes to MemberModel
 * events, the posted member comes back to it and closes the screen. Ads are read both from a cache
 * and from a GetAdvRequest for position 5. Weixin results arrive as an EventBus string that starts
 * a WeixinAuthTask, and QQ profiles arrive as a handler message with what 0.
 */
package com.yixia.xiaokaxiu.controllers.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.SystemUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.huangka.wxapi.WXEntryActivity;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.Carousel.CarouselViewPager;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.AdvItemModel;
import com.yixia.xiaokaxiu.model.AdvModel;
import com.yixia.xiaokaxiu.model.ExtUserInfoModel;
import com.yixia.xiaokaxiu.model.MemberModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import unnamed.GetAdvRequest;
import unnamed.FrescoImageHelper;
import unnamed.LoginHelper;
import unnamed.Logger;
import unnamed.RegisterRequest;
import unnamed.SdkAuthRequest;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TokenStore;
import unnamed.WeixinAuthTask;
import unnamed.DataCache;
import unnamed.HttpRequest;
import unnamed.RequestState;
import unnamed.StringConvertUtils;
import unnamed.DeviceInfo;
import unnamed.StatusBarUtils;
import unnamed.DarkToastUtil;
import unnamed.AnalyticsHelper;
import unnamed.CommonUtils;

/**
 * 登录主界面
 */
public class LoginActivity extends SXBaseActivity implements CarouselViewPager.OnAdvItemClickListener, WeixinAuthTask.WeixinAuthCallback{

    Bitmap bitmap = null;
    /**
     * Profile values from the latest QQ user-info reply, written in onHandlerMessage; gender holds
     * "1" or "2".
     */
    String nickname;
    String avatar;
    String gender;

    /**
     * One profile per provider, filled before submitLogin so that a 4000 reply can reopen the
     * matching model, chosen by loginType, on the register page.
     */
    MemberModel qqModel = new MemberModel();
    MemberModel weixinModle = new MemberModel();
    MemberModel weiboModel = new MemberModel();

    // QQ登录信息
    public static QQAuth qqAuth;
    // 腾讯对象，用于处理qq登录的操作
    private static Tencent tencent;
    /**
     * Replaced on each fetchQqUserInfo call and kept while getUserInfo is pending.
     */
    private UserInfo userInfo;

    /**
     * Rebuilt with ssoHandler on every Weibo login click.
     */
    private AuthInfo authInfo;
    /**新浪微博SSO登录的接口*/
    private SsoHandler ssoHandler;
    // 微博授权得到的 Token
    private Oauth2AccessToken accessToken;

    // 微信API
    public static IWXAPI wxApi;

    /**微博微博分享接口实例*/
    private IWeiboShareAPI  weiboShareApi;

    /**
     * The token exchange for the most recent Weixin auth code; it is cancelled when a newer code
     * arrives and in onDestroy.
     */
    private WeixinAuthTask weixinLoginTask;


    /**
     * Each control exists twice, once in the ad layout and once in the normal layout, and both
     * copies share one case in onClick.
     */
    private ImageView closeDialogButton, closeDialogButtonNormal;
    private LinearLayout loginPhoneButton, loginPhoneButtonNormal;
    private TextView registerPhoneButton, registerPhoneButtonNormal, weixinLoginButton, weixinLoginButtonNormal, weiboLoginButton, weiboLoginButtonNormal,
            qqLoginButton, qqLoginButtonNormal, agreeTextButton, agreeTextButtonNormal;
    /**
     * Only one is meant to show: loadCachedAdv hides normalLoginLayout and shows adLoginLayout
     * when cached ads exist.
     */
    private RelativeLayout adLoginLayout, normalLoginLayout;

    private ImageView advLoginImage;
    private CarouselViewPager carouselViewPager;
    private LinearLayout loginToastLayout;

    @Override
    protected void initView() {
        // Pairs with the unregister in onDestroy; it lets Weixin auth codes, login shortcut
        // strings and the saved member reach this screen.
        EventBus.getDefault().register(this);
        setContentView(R.layout.dialog_loginactivity);
        // The window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Used only to ask whether the Weibo app is installed before a Weibo login.
        weiboShareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        adLoginLayout = (RelativeLayout) findViewById(R.id.ad_login_lay);
        normalLoginLayout = (RelativeLayout) findViewById(R.id.normal_login_lay);
        closeDialogButton = (ImageView) findViewById(R.id.btn_close_dialog);
        closeDialogButtonNormal = (ImageView) findViewById(R.id.btn_close_dialog_normal);
        advLoginImage = (ImageView) findViewById(R.id.advlogin_img);
        loginPhoneButton = (LinearLayout) findViewById(R.id.login_phone_button);
        loginPhoneButtonNormal = (LinearLayout) findViewById(R.id.login_phone_button_normal);
        registerPhoneButton = (TextView) findViewById(R.id.register_phone_button);
        registerPhoneButtonNormal = (TextView) findViewById(R.id.register_phone_button_normal);
        weixinLoginButton = (TextView) findViewById(R.id.login_weixin_button);
        weixinLoginButtonNormal = (TextView) findViewById(R.id.login_weixin_button_normal);
        weiboLoginButton = (TextView) findViewById(R.id.login_weibo_button);
        weiboLoginButtonNormal = (TextView) findViewById(R.id.login_weibo_button_normal);
        qqLoginButton = (TextView) findViewById(R.id.login_qq_button);
        qqLoginButtonNormal = (TextView) findViewById(R.id.login_qq_button_normal);
        agreeTextButton = (TextView) findViewById(R.id.agree_text_button);
        agreeTextButtonNormal = (TextView) findViewById(R.id.agree_text_button_normal);
        carouselViewPager = (CarouselViewPager) findViewById(R.id.carousel_viewpager);
        loginToastLayout = (LinearLayout) findViewById(R.id.login_toast_txt_lay);
        // All fourteen controls report to onClick, which branches on the view id.
        closeDialogButton.setOnClickListener(this);
        closeDialogButtonNormal.setOnClickListener(this);
        loginPhoneButton.setOnClickListener(this);
        loginPhoneButtonNormal.setOnClickListener(this);
        registerPhoneButton.setOnClickListener(this);
        registerPhoneButtonNormal.setOnClickListener(this);
        weixinLoginButton.setOnClickListener(this);
        weixinLoginButtonNormal.setOnClickListener(this);
        weiboLoginButton.setOnClickListener(this);
        weiboLoginButtonNormal.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        qqLoginButtonNormal.setOnClickListener(this);
        agreeTextButton.setOnClickListener(this);
        agreeTextButtonNormal.setOnClickListener(this);
    }


    @Override
    protected void initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, R.color.transparent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // The network request goes out before the cache is read; handleAdvResponse ignores the
        // network list once the cache has filled advList, and otherwise only preloads the first
        // image.
        requestAdv(5);
        loadCachedAdv();
    }

    private List<AdvModel> advList = new ArrayList<AdvModel>();
    private GetAdvRequest advRequestTask = new GetAdvRequest();
    /**
     * Reads the cached ad JSON on a new thread, parses it with the same parser the ad request
     * uses, and posts the layout switch through handler so views change on the main thread.
     */
    private void loadCachedAdv(){
        new Thread(new Runnable() {

            @Override
            public void run() {
                JsonElement jsonElement = DataCache.getInstance().getObject("KEY_XIAOKAXIU_LOGIN_ADV_JSON", JsonElement.class);
                if (jsonElement != null && !jsonElement.isJsonNull() && jsonElement.isJsonObject()) {
                    advList = advRequestTask.parseAdvList(jsonElement);
                    // A null or empty list, or a null first entry, leaves the normal layout in
                    // place.
                    if(advList == null|| advList.size()==0 || advList.get(0) == null){
                        Logger.info("xiaokaxiu", "login mAdList.size=0");
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            advLoginImage.setVisibility(View.GONE);
                            loginToastLayout.setVisibility(View.INVISIBLE);
                            normalLoginLayout.setVisibility(View.GONE);
                            adLoginLayout.setVisibility(View.VISIBLE);
                            // Only the first AdvModel is shown; this activity is passed as both
                            // the context and the item click listener.
                            carouselViewPager.setAdvData(advList.get(0), LoginActivity.this, LoginActivity.this, 1);
                        }
                    });

                }
            }
        }).start();
    }

    @Override
    protected void initExtra() {
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        // 如果当前activity以及销毁或正在被销毁，丢弃消息
        if (isFinishing()) {
            return;
        }

        // Only what 0 is handled; fetchQqUserInfo sends it with the QQ profile JSON as obj.
        switch (msg.what) {
            case 0: {
                try {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    Logger.debug("test", "qq_json==" + jsonObject);
                    nickname = jsonObject.optString("nickname", "");
                    avatar = jsonObject.optString("figureurl_qq_2", "");
                    // Removes every backslash from the avatar URL, so a\/b becomes a/b.
                    avatar = avatar.replaceAll("\\\\", "");
                    Logger.debug("test", "qq_logo==" + avatar);
                    // A missing gender defaults to 男 and so becomes "1"; any other value becomes
                    // "2".
                    gender = jsonObject.optString("gender", "男").equals("男") ? "1" : "2";
                    qqModel.setOpenid(tencent.getOpenId());
                    qqModel.setType(1);
                    qqModel.setToken("" + tencent.getQQToken().getAccessToken());
                    qqModel.setNickname(nickname);
                    qqModel.setUsername(nickname);
                    qqModel.setGender(gender);
                    qqModel.setAvatar(avatar);
                    // loginType tells onRequestResult which model to reopen on a 4000 reply; 1 is
                    // QQ, matching setType(1).
                    loginType = 1;
                    // Openid and token come from the Tencent session set by applyQqAuthToken; the
                    // empty strings fill password, email, domain, age, birthday, location and both
                    // refresh fields.
                    submitLogin("login", tencent.getOpenId(), 1,
                            "" + tencent.getQQToken().getAccessToken(), nickname, nickname, "", "", "",
                            gender, "", "", avatar, "", "", "");
                } catch (Exception e) {
                    // Any exception here, such as from a null session object, is only printed and
                    // no login request is sent.
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Stays -1 until a third-party profile arrives; 0 is Weibo, 1 QQ and 2 Weixin, the same
     * numbers sent as type.
     */
    private int loginType = -1;

    @Override
    protected void initComplete() {
    }

    @Override
    public void onRequestResult(HttpRequest httpRequest, RequestState requestState) {
        super.onRequestResult(httpRequest, requestState);
        // Payloads are consumed only in this branch; every other reply falls through to the status
        // checks below.
        if (requestState.isStorageMode()) {
            if (httpRequest instanceof RegisterRequest) {
                // The login payload is a map holding the member under "member" and its extra info
                // under "extInfo".
                Map payload =(HashMap)requestState.payload;
                if(payload !=null){
                    ExtUserInfoModel extInfo = (ExtUserInfoModel) payload.get("extInfo");
                    MemberModel member = (MemberModel) payload.get("member");
                    if (member != null) {
                        member.setExtUserInfoModel(extInfo);
                    }
                    Application application = (Application) Application.getInstance();
                    // A complete member is saved and logged in; an incomplete one goes to
                    // UpdateUserActivity to fill in the profile, and this screen stays open.
                    if (Application.isMemberComplete(member)) {
                        // 接口调用正常，保存。
                        try {
                            // Only Weibo logins send logintype (3, from submitLogin), so only they
                            // record it on the member; a non-numeric value is caught and ignored.
                            if (httpRequest.params.containsKey("logintype")) {
                                member.setLoginType(Integer.parseInt(httpRequest.params.get("logintype")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Application.saveMember(member);
                        LoginHelper.login(StringConvertUtils.valueOf(member.memberid), member.accesstoken, DeviceInfo.getDeviceId(), SdkAuthRequest.FLAG_OFF);
                        // This post also reaches this activity's own MemberModel subscriber, which
                        // finishes it.
                        EventBus.getDefault().post(member);
                    } else {
                        startActivity(new Intent(this, UpdateUserActivity.class).putExtra("member_model", member));
                    }
                }
            } else if (httpRequest instanceof GetAdvRequest) {
                    handleAdvResponse(requestState);
            }
            return;
        }

        // Storage mode 4000 opens the register page with the profile of the provider used last;
        // with loginType still -1 nothing opens.
        if (requestState.storageMode == 4000) {
            switch (loginType) {
                case 0:
                    openRegisterPage(weiboModel);
                    break;
                case 1:
                    openRegisterPage(qqModel);
                    break;
                case 2:
                    openRegisterPage(weixinModle);
                    break;
                default:
                    break;
            }
            return;
        }
        // Ad failures end here silently, while any other failed request is handed to openLocation
        // with the application context.
        if (httpRequest instanceof GetAdvRequest) {
            return;
        }
        requestState.openLocation(context.getApplicationContext());
    }

    /**
     * Leaves the layout alone: it returns if the cached list already filled the advList field,
     * otherwise walks payload, first AdvModel and first item, and preloads that item's image
     * through Fresco when the URL is non-empty. The local list shadows the field, so the field is
     * not replaced here.
     */
    private void handleAdvResponse(RequestState requestState){
        if (advList != null && advList.size() > 0) {
            return;
        }
        List<AdvModel> advList = (List<AdvModel>)requestState.payload;
        if (advList == null || advList.size() == 0 || advList.get(0) == null) {
            return;
        }
        AdvModel advModel = advList.get(0);
        if (advModel == null) {
            return;
        }
        List<AdvItemModel> listAdItemModel = advModel.listAdItemModel;
        if (listAdItemModel == null || listAdItemModel.size() == 0
                || StringUtils.isEmpty(listAdItemModel.get(0).img)) {
            return;
        }

        FrescoImageHelper.loadImage(context, listAdItemModel.get(0).img);
    }

    @Override
    public void onRequestDone(HttpRequest httpRequest) {
        // Ad requests skip the base completion handling; login requests still get it.
        if (!(httpRequest instanceof GetAdvRequest)) {
            super.onRequestDone(httpRequest);
        }
    }

    @Override
    public void onClick(View v) {
        // Every case lists both the ad-layout and normal-layout copy of a control.
        switch (v.getId()) {
            case R.id.btn_close_dialog:
            case R.id.btn_close_dialog_normal:
                finish();
                break;
            case R.id.login_weixin_button:
            case R.id.login_weixin_button_normal:
                loginWithWeixin();
                AnalyticsHelper.recordEvent(context.getApplicationContext(), "LoginClick", "weixin");
                break;
            case R.id.login_qq_button:
            case R.id.login_qq_button_normal:
                loginWithQq();
                AnalyticsHelper.recordEvent(context.getApplicationContext(), "LoginClick", "qq");
                break;
            case R.id.login_weibo_button:
            case R.id.login_weibo_button_normal:
                loginWithWeibo();
                AnalyticsHelper.recordEvent(context.getApplicationContext(), "LoginClick", "weibo");
                break;
            case R.id.login_phone_button:
            case R.id.login_phone_button_normal:
                // onActivityResult does not check request code 0; it only passes results to the
                // Weibo and QQ SDKs.
                startActivityForResult(new Intent(this, LoginPasswordActivity.class), 0);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                AnalyticsHelper.recordEvent(context.getApplicationContext(), "LoginClick", "mobile");
                break;
            case R.id.agree_text_button:
            case R.id.agree_text_button_normal:
                startActivity(new Intent(this, InternalBrowserActivity.class));
                break;
            case R.id.register_phone_button:
            case R.id.register_phone_button_normal:
                startActivity(new Intent(this, CheckPhoneActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so this exit animation replaces the default one on every
        // close, including the one after a successful login.
        overridePendingTransition(0, R.anim.imageview_center_out);
    }

    // 使用Qq登录
    private void loginWithQq() {
        if (!isQqInstalled()) {
            DarkToastUtil.showToastRes(activity, R.string.install_qq_hint);
            return;
        }
        // The Tencent objects are created off the main thread, and login starts in onPostExecute
        // back on the main thread; the static tencent is replaced on every click.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
                // 初始化Tencent实例，主要用于登录
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", LoginActivity.this);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                tencent.login(LoginActivity.this, "all", qqLoginListener);
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    /**
     * The auth reply is first stored on tencent and only then is the profile fetched, because
     * fetchQqUserInfo skips the request without a valid session.
     */
    IUiListener qqLoginListener = new QqUiListener() {
        @Override
        protected void onQqResult(JSONObject jsonObject) {
            applyQqAuthToken(jsonObject);
            fetchQqUserInfo();
        }
    };

    /**
     * Copies token, expiry and openid onto the static tencent only when all three are non-empty; a
     * missing key makes getString throw, which is swallowed and leaves the session unchanged.
     */
    public static void applyQqAuthToken(JSONObject boo) {
        try {
            String access_token = boo.getString("access_token");
            String expires_in = boo.getString("expires_in");
            String openId = boo.getString("openid");
            if (!TextUtils.isEmpty(access_token)
                    && !TextUtils.isEmpty(expires_in)
                    && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(access_token, expires_in);
                tencent.setOpenId(openId);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 获取用户的个人信息
     */
    final void fetchQqUserInfo() {
        // User info is requested only with a valid session, so applyQqAuthToken must run first.
        // The result is handed to handler so onHandlerMessage builds the QQ login.
        if (null != tencent && tencent.isSessionValid()) {
            // Errors and cancels are ignored, so a failed profile fetch ends the QQ flow with no
            // message.
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {

                }

                @Override
                public void onComplete(final Object response) {
                    JSONObject json = (JSONObject) response;
                    // Routing through handler moves the work into onHandlerMessage, which drops
                    // the message if the activity is finishing.
                    Message msg = new Message();
                    msg.obj = json;
                    msg.what = 0;
                    handler.sendMessage(msg);
                }

                @Override
                public void onCancel() {
                }
            };
            userInfo = new UserInfo(LoginActivity.this, tencent.getQQToken());
            userInfo.getUserInfo(listener);
        }
    }

    public boolean isQqInstalled() {
        // Both a version name for the QQ package and the SDK's own QQ check must pass.
        return null != SystemUtils.getAppVersionName(activity, "com.tencent.mobileqq")
                && SystemUtils.checkMobileQQ(activity);
    }

    // 使用微信登录
    private void loginWithWeixin() {
        // wxApi is static, so it is created once and reused by later instances of this activity.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        }
        // 检测是否安装微信
        if (!wxApi.isWXAppInstalled()) {
            DarkToastUtil.showToastRes(activity, R.string.sns_weixin_uninstall);
        } else if (!wxApi.isWXAppSupportAPI()) {
            DarkToastUtil.showToastRes(activity, R.string.sns_weixin_version_low);
        } else {
            // Set before sendReq so the value is already in place when WXEntryActivity handles the
            // reply.
            WXEntryActivity.callbackType = "wx_login";
            wxApi.registerApp("YOUR_WEIXIN_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state is the prefix followed by the current epoch time in milliseconds, so each
            // request carries a different value.
            req.state = "xiaokaxiu" + new Date().getTime();
            wxApi.sendReq(req);
        }
    }

    // 使用微博登录
    private void loginWithWeibo() {
        // Any exception while building the auth objects is only printed, so the button then does
        // nothing visible.
        try {
            if (!weiboShareApi.isWeiboAppInstalled()) {
                DarkToastUtil.showToastRes(context, R.string.text_you_no_install_weibo);
            } else {
                // The scope string lists the Weibo permissions requested; a new handler is made
                // per click, and onActivityResult feeds results to the latest one.
                authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                ssoHandler = new SsoHandler(LoginActivity.this, authInfo);
                ssoHandler.authorize(new LoginActivity.WeiboLoginListener());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a valid token it saves the token, then asks UsersAPI for the profile of the token's uid,
     * whose reply goes to weiboRequestListener.
     */
    class WeiboLoginListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken.isSessionValid()) {
                // 保存 Token
                TokenStore.writeAccessToken(LoginActivity.this, accessToken);

                // 创建微博 API 接口类对象
                UsersAPI usersAPI = new UsersAPI(context, "YOUR_WEIBO_APP_KEY", accessToken);
                // 获取用户信息接口
                usersAPI.show(Long.parseLong(accessToken.getUid()), weiboRequestListener);
            } else {
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                // When the reply carries a code, it is appended on a new line of the failure
                // toast.
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                DarkToastUtil.showToast(LoginActivity.this, message);
            }
        }

        @Override
        public void onCancel() {
            DarkToastUtil.showToastRes(LoginActivity.this, R.string.weibosdk_demo_toast_auth_canceled);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            DarkToastUtil.showToast(LoginActivity.this, "Auth exception : " + e.getMessage());
        }
    }


    /**
     * Builds the Weibo profile and submits it with type 0; only this flow fills domain, location,
     * age "0" and the refresh fields.
     */
    private RequestListener weiboRequestListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    // 解析返回的微博用户信息
                    JSONObject jsonObject = new JSONObject(response);
                    Logger.debug("test", "weibo result==" + response);
                    String openId = jsonObject.optString("idstr");
                    String userName = jsonObject.optString("name");
                    String nickName = jsonObject.optString("screen_name", "");
                    String headface = jsonObject.optString("avatar_large");
                    Logger.debug("test", "avatar_large=" + headface);
                    // avatar_hd is used only when avatar_large is empty or absent.
                    if (headface == null || "".equals(headface)) {
                        headface = jsonObject.optString("avatar_hd");
                        Logger.debug("test", "avatar_hd=" + headface);
                    }
                    String gender = jsonObject.optString("gender", "m");
                    // Only "m", or a missing gender, gives "1"; "f" or any other value gives "2".
                    gender = gender.equals("m") ? "1" : "2";
                    String domain = jsonObject.optString("domain", "");
                    String location = jsonObject.optString("location", "");
                    weiboModel.setOpenid(openId);
                    weiboModel.setType(0);
                    weiboModel.setToken(accessToken.getToken());
                    weiboModel.setNickname(userName);
                    weiboModel.setUsername(nickName);
                    weiboModel.setDomain(domain);
                    weiboModel.setGender(gender);
                    weiboModel.setAge("0");
                    weiboModel.setAvatar(headface);
                    weiboModel.setLocation(location);
                    loginType = 0;
                    // The refresh token sent is the access token itself, and the refresh time is
                    // the token's expiry time turned into a string.
                    String refreshToken = accessToken.getToken();
                    String refreshTime = StringConvertUtils.valueOf(accessToken.getExpiresTime());
                    // nickName (screen_name) goes into submitLogin's username and userName (name)
                    // into its nickname, the reverse of the model setters above.
                    submitLogin("login", openId, 0, accessToken.getToken(),
                            nickName, userName, "", "", domain, gender, "0", "",
                            headface, location, refreshToken, refreshTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            LogUtil.e("onWeiboException _ LV", e.getMessage());
            // The exception message is parsed into an ErrorInfo and shown as a toast.
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            DarkToastUtil.showToast(LoginActivity.this, info.toString());
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ssoHandler sees every result once a Weibo login has been started, while the QQ listener
        // sees only request code 11101.
        if (null != ssoHandler) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
    }


    /**
     * openId and accessToken are not sent as keys of their own; encryptOpenIdParams combines them
     * into _field, and every other value passes through StringConvertUtils.valueOf.
     */
    private void submitLogin(String method, String openId, int type, String accessToken, String username, String nickname, String password, String email,
                   String domain, String gender, String age, String birthday, String headface, String location, String refreshToken, String refreshTime) {
        Logger.debug("test", "name==" + username);
        Logger.debug("test", "nick==" + nickname);
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", StringConvertUtils.valueOf(method));
        params.put("type", StringConvertUtils.valueOf(type));
        params.put("_field", CommonUtils.encryptOpenIdParams(openId, accessToken));
        params.put("name", StringConvertUtils.valueOf(username));
        params.put("nick", StringConvertUtils.valueOf(nickname));
        params.put("password", StringConvertUtils.valueOf(password));
        params.put("email", StringConvertUtils.valueOf(email));
        params.put("domain", StringConvertUtils.valueOf(domain));
        params.put("gender", StringConvertUtils.valueOf(gender));
        params.put("age", StringConvertUtils.valueOf(age));
        params.put("birthday", StringConvertUtils.valueOf(birthday));
        params.put("headface", StringConvertUtils.valueOf(headface));
        params.put("location", StringConvertUtils.valueOf(location));
        params.put("refreshtoken", StringConvertUtils.valueOf(refreshToken));
        params.put("refreshtime", StringConvertUtils.valueOf(refreshTime));
        // Type 0 is Weibo; only that login adds logintype 3, which onRequestResult copies onto the
        // saved member.
        if (0 == type) {
            params.put("logintype", StringConvertUtils.valueOf(3));
        }
        // Each call replaces loginRequestTask, so onDestroy cancels only the latest login request.
        loginRequestTask = new RegisterRequest();
        loginRequestTask.send(this, params).execute();
    }

    private RegisterRequest loginRequestTask;
    /**
     * Asks for the ads at the given position; the reply goes to onRequestResult and then
     * handleAdvResponse.
     */
    private void requestAdv(int position){
        Map<String, String> params = new HashMap<String, String>();
        params.put("pos", StringConvertUtils.valueOf(position));
        advRequestTask.send(this, params).execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {
        // Besides the Weixin auth code, two strings start Weibo or QQ login as if the button had
        // been tapped.
        if (message.equals("weixin_auth_code")) {
            // Any running exchange is cancelled first, so only the latest auth code leads to
            // onAuthSuccess.
            if (weixinLoginTask != null) {
                weixinLoginTask.cancel(true);
            }
            weixinLoginTask = new WeixinAuthTask(WXEntryActivity.lastAuthCode, this);
            weixinLoginTask.execute();
        } else if (message.equals("XKX_WEIBO_AUTH_LOGIN")) {
            // performClick uses the ad-layout buttons; onClick handles them the same as the normal
            // ones, so this works whichever layout is showing.
            weiboLoginButton.performClick();
        } else if (message.equals("XKX_QQ_AUTH_LOGIN")) {
            qqLoginButton.performClick();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberModel modelEvent) {
        // Any non-null member on the bus, including the one this activity posts after login,
        // closes the screen.
        if (modelEvent != null){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels each pending request and task this screen started, after unregistering from
        // EventBus.
        if (loginRequestTask != null){
            loginRequestTask.cancel(true);
        }
        if(advRequestTask != null){
            advRequestTask.cancel(true);
        }
        if (weixinLoginTask != null) {
            weixinLoginTask.cancel(true);
        }
    }

    @Override
    public void onAuthSuccess(String accessToken, String openId, String nickname, int gender, String avatar) {
        // WeixinAuthTask returns the exchanged token and profile; gender is stored and sent as its
        // decimal string, and type 2 with loginType 2 marks Weixin.
        weixinModle.setOpenid(openId);
        weixinModle.setType(2);
        weixinModle.setToken(accessToken);
        weixinModle.setNickname(nickname);
        weixinModle.setUsername(nickname);
        weixinModle.setGender("" + gender);
        weixinModle.setAvatar(avatar);
        loginType = 2;
        submitLogin("login", openId, 2, accessToken,
                nickname, nickname, "", "", "", "" + gender,
                "", "", avatar, "", "", "");
    }
    private void openRegisterPage(MemberModel registerBody) {
        // 打开注册信息页面
        Intent intent = new Intent(this, UpdateUserActivity.class);
        // is_register marks a new registration, unlike the incomplete-member path in
        // onRequestResult, which passes only the model.
        intent.putExtra("is_register", true);
        intent.putExtra("member_model", registerBody);
        startActivity(intent);
    }

    @Override
    public void onAdvItemClick(AdvItemModel entity) {

    }

    /**
     * Base QQ listener that ignores cancel and error and passes a reply with at least one key to
     * onQqResult, which qqLoginListener overrides.
     */
    class QqUiListener implements IUiListener {
        @Override
        public void onCancel() {
        }

        protected void onQqResult(JSONObject jsonObject) {
        }

        @Override
        public void onComplete(Object response) {
            if (response != null) {
                JSONObject jsonObject = (JSONObject) response;
                if (jsonObject == null || jsonObject.length() != 0) {
                    // 返回结果含 access_token，不写入日志
                    Logger.info("qq_login", "qq auth complete");
                    onQqResult(jsonObject);
                }
            }
        }

        @Override
        public void onError(UiError e) {
        }
    }
}
