/*
 * Lets the user sign in through QQ, Weibo or Weixin, then hands over to XkxAuthActivity. Each
 * provider path ends by filling its own MemberModel, setting loginType to 0 (Weibo), 1 (QQ) or 2
 * (Weixin) and calling submitLogin, which sends a RegisterRequest. A 4000 answer opens
 * UpdateUserActivity for the member chosen by loginType. On success a complete member is saved and
 * posted on EventBus; this activity's own MemberModel subscriber then starts XkxAuthActivity with
 * appid and secretkey for request 10005, and that result is passed straight to the caller. The
 * EventBus registration made in initTopNav is dropped in onDestroy.
 */
package com.yixia.xiaokaxiu.controllers.activity.auth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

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
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.login.UpdateUserActivity;
import com.yixia.xiaokaxiu.model.ExtUserInfoModel;
import com.yixia.xiaokaxiu.model.MemberModel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsHelper;
import unnamed.CommonUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpRequest;
import unnamed.Logger;
import unnamed.RegisterRequest;
import unnamed.RequestState;
import unnamed.StringConvertUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TokenStore;
import unnamed.DarkToastUtil;
import unnamed.WeixinAuthTask;

/**
 * 授权页面
 */
public class XkxAuthThirdLoginActivity extends SXBaseActivity implements WeixinAuthTask.WeixinAuthCallback {

	/**
	 * Static, so one Weixin API object is created lazily in loginWithWeixin and shared by every
	 * instance.
	 */
	public static IWXAPI wxApi;
	public static QQAuth qqAuth;
	/**
	 * Recreated on each QQ login attempt and read by the static saveQqToken and by the profile
	 * handler.
	 */
	private static Tencent tencent;

	private AuthInfo weiboAuthInfo;
	private SsoHandler ssoHandler;
	private Oauth2AccessToken weiboToken;
	private WeixinAuthTask weixinTask;

	private IWeiboShareAPI weiboApi;
	private String appId;

	private String secretKey;
	String qqNickname;
	String qqLogoUrl;
	String qqGender;
	/** 取消 */
	private TextView cancelBtn;
	/** 电话登陆按钮 */
	private TextView phoneLoginBtn;
	/** 微信登陆按钮 */
	private TextView weixinBtn;
	/** 微博登陆按钮 */
	private TextView weiboBtn;
	/** QQ登陆按钮 */
	private TextView qqBtn;

	private UserInfo qqUserInfo;
	Bitmap avatarBitmap = null;

	MemberModel qqMember = new MemberModel();
	MemberModel weixinMember = new MemberModel();
	MemberModel weiboMember = new MemberModel();
	/**
	 * Stays -1 until a provider profile arrives, then holds 0 Weibo, 1 QQ or 2 Weixin;
	 * onRequestResult uses it to pick the member for registration, and with -1 the 4000 branch
	 * opens nothing.
	 */
	private int loginType = -1;

	/**
	 * QQ results reach this listener both from tencent.login and through onActivityResult request
	 * 11101; the token is stored before the profile is fetched because the profile call uses
	 * tencent's token.
	 */
	IUiListener qqLoginListener = new QqLoginListener() {

		@Override
		protected void onJsonComplete(JSONObject values) {
			super.onJsonComplete(values);
			saveQqToken(values);
			fetchQqUserInfo();
		}

	};

	@Override
	protected void initTopNav() {

		// Registered before any login starts, so the Weixin auth-code string and the posted
		// MemberModel can reach this activity.
		EventBus.getDefault().register(this);

		setContentView(R.layout.activity_xkx_auth_third_login);

		weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY"); // WEIBO_APP_KEY
		cancelBtn = (TextView) findViewById(R.id.txt_cancel);
		phoneLoginBtn = (TextView) findViewById(R.id.auth_login_by_phone);
		weixinBtn = (TextView) findViewById(R.id.auth_weixin_login);
		weiboBtn = (TextView) findViewById(R.id.auth_weibo_login);
		qqBtn = (TextView) findViewById(R.id.auth_qq_login);
		weixinBtn.setOnClickListener(this);
		weiboBtn.setOnClickListener(this);
		qqBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		phoneLoginBtn.setOnClickListener(this);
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
	protected void initViews() {

	}

	@Override
	protected void initListeners() {

		if (getIntent() != null && getIntent().getExtras() != null) {
			appId = getIntent().getExtras().getString("appid");
			secretKey = getIntent().getExtras().getString("secretkey");
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		// Only what 0 is handled; fetchQqUserInfo posts it with the QQ profile JSON.
		switch (msg.what) {
		case 0:
			try {
				JSONObject userInfoJson = (JSONObject) msg.obj;
				Logger.debug("test", "qq_json==" + userInfoJson);
				qqNickname = userInfoJson.optString("nickname", "");
				qqLogoUrl = userInfoJson.optString("figureurl_qq_2", "");
				// The regex matches a single backslash, so every backslash is stripped from the
				// avatar URL.
				qqLogoUrl = qqLogoUrl.replaceAll("\\\\", "");
				Logger.debug("test", "qq_logo==" + qqLogoUrl);
				qqGender = userInfoJson.optString("gender", "男");
				// A missing gender defaults to 男 and maps to 1; any other value, for example 女,
				// maps to 2.
				qqGender = qqGender.equals("男") ? "1" : "2";

				qqMember.setOpenid(tencent.getOpenId());
				qqMember.setType(1);
				qqMember.setToken("" + tencent.getQQToken().getAccessToken());
				qqMember.setNickname(qqNickname);
				qqMember.setUsername(qqNickname);
				qqMember.setGender(qqGender);
				qqMember.setAvatar(qqLogoUrl);
				loginType = 1;
				// Arguments follow submitLogin's order: the nickname is sent as both name and
				// nick, and QQ sends no domain, age or location.
				submitLogin("login", tencent.getOpenId(), 1, "" + tencent.getQQToken().getAccessToken(), qqNickname, qqNickname, "", "", "", qqGender, "", "", qqLogoUrl, "");

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void setupLeftButton() {

	}

	@Override
	public void onRequestResult(HttpRequest request, RequestState state) {
		super.onRequestResult(request, state);
		if (!state.isStorageMode()) {

			// 4000：该第三方账号尚未注册，进入完善资料页
			if (state.storageMode == 4000) {

				switch (loginType) {
				case 0:
					openRegister(weiboMember);
					break;
				case 1:
					openRegister(qqMember);
					break;
				case 2:
					openRegister(weixinMember);
					break;
				}
			} else {
				// All other non-storage states are passed to openLocation with the application
				// context.
				state.openLocation(context.getApplicationContext());
			}
		} else {
			if (request instanceof RegisterRequest) {
				// The payload is expected to be a map holding extInfo and member.
				Map<String, Object> models = (HashMap<String, Object>) state.payload;
				if (models != null) {
					ExtUserInfoModel extUserInfoModel = (ExtUserInfoModel) models.get("extInfo");
					MemberModel member = (MemberModel) models.get("member");
					if (member != null) {
						member.setExtUserInfoModel(extUserInfoModel);
					}

					Application application = (Application) Application.getInstance();
					// An incomplete member is sent to UpdateUserActivity instead of being saved.
					if (Application.isMemberComplete(member)) {

						try {
							// Only Weibo logins put logintype in the request (as 3), so only they
							// set a login type on the saved member; a parse error is printed and
							// saving continues.
							if (request.params.containsKey("logintype")) {
								member.setLoginType(Integer.parseInt(request.params.get("logintype")));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						Application.saveMember(member);

						// Posting the member reaches onEventMainThread(MemberModel) in this
						// activity, which opens XkxAuthActivity.
						EventBus.getDefault().post(member);

					} else {
						startActivity(new Intent(this, UpdateUserActivity.class).putExtra("member_model", member));
					}
				}

			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_cancel:
			// Sets result 10001 with empty authData before closing.
			finishWithResult(10001, "");
			finish();
			break;

		case R.id.auth_qq_login:
			// Each provider button starts its own flow and records a LoginClick event with the
			// provider name.
			loginWithQq();

			AnalyticsHelper.recordEvent(context.getApplicationContext(), "LoginClick", "qq");
			break;
		case R.id.auth_weibo_login:
			loginWithWeibo();
			AnalyticsHelper.recordEvent(context.getApplicationContext(), "LoginClick", "weibo");
			break;
		case R.id.auth_weixin_login:
			loginWithWeixin();
			AnalyticsHelper.recordEvent(context.getApplicationContext(), "LoginClick", "weixin");
			break;
		case R.id.auth_login_by_phone:
			// Phone login closes this page without calling setResult.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_bottom_in_login, R.anim.activity_bottom_out_login);
	}

	private void loginWithQq() {
		// Without QQ a toast is shown and no login starts.
		if (!isQqInstalled()) {
			DarkToastUtil.showToastRes(activity, R.string.install_qq_hint);
		} else {
			// The SDK instances are created off the main thread, and login starts in onPostExecute
			// on the main thread once tencent is set.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
					tencent = Tencent.createInstance("YOUR_QQ_APP_ID", XkxAuthThirdLoginActivity.this);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					tencent.login(XkxAuthThirdLoginActivity.this, "all", qqLoginListener);
					super.onPostExecute(result);
				}
			}.execute();
		}
	}

	/**
	 * A missing key throws and is swallowed, so the token is applied only when all three values
	 * are present and non-empty; tencent must already exist.
	 */
	public static void saveQqToken(JSONObject values) {
		try {
			String token = values.getString("access_token");
			String expires = values.getString("expires_in");
			String openId = values.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				tencent.setAccessToken(token, expires);
				tencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The profile is posted as a message with what 0, so it is parsed in onHandlerMessage. Errors
	 * and cancel are ignored.
	 */
	final void fetchQqUserInfo() {
		// When tencent is null or its session is not valid, nothing is fetched and the QQ login
		// goes no further.
		if (tencent != null && tencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
				}

				@Override
				public void onComplete(final Object response) {
					JSONObject info = (JSONObject) response;
					Message msg = new Message();
					msg.obj = info;
					msg.what = 0;
					handler.sendMessage(msg);
				}

				@Override
				public void onCancel() {
				}
			};
			qqUserInfo = new UserInfo(this, tencent.getQQToken());
			qqUserInfo.getUserInfo(listener);
		}
	}

	public boolean isQqInstalled() {

		// Returns false when no QQ version name is found; otherwise returns the result of
		// checkMobileQQ.
		if (SystemUtils.getAppVersionName(activity, "com.tencent.mobileqq") != null) {
			return SystemUtils.checkMobileQQ(activity);
		}
		return false;
	}

	/**
	 * 微信授权
	 */
	private void loginWithWeixin() {

		// Created on the first tap and reused afterwards.
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		}

		if (!wxApi.isWXAppInstalled()) {
			DarkToastUtil.showToastRes(activity, R.string.sns_weixin_uninstall);
		} else if (!wxApi.isWXAppSupportAPI()) {
			DarkToastUtil.showToastRes(activity, R.string.sns_weixin_version_low);
		} else {
			// callbackType is set to wx_login before the request is sent; the auth code comes back
			// through the weixin_auth_code string event.
			WXEntryActivity.callbackType = "wx_login";
			wxApi.registerApp("YOUR_WEIXIN_APP_ID");
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// The state is the prefix plus current epoch milliseconds; for example, 1000 gives
			// xiaokaxiu1000.
			req.state = "xiaokaxiu" + (new Date()).getTime();
			wxApi.sendReq(req);
		}

	}

	private void loginWithWeibo() {

		try {
			if (!weiboApi.isWeiboAppInstalled()) {
				DarkToastUtil.showToastRes(context, R.string.text_you_no_install_weibo);
			} else {
				// 创建微博实例
				weiboAuthInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://", "email," + "direct_messages_read," + "direct_messages_write," + "friendships_groups_read," + "friendships_groups_write," + "statuses_to_me_read," + "follow_app_official_microblog," + "invitation_write");
				ssoHandler = new SsoHandler(this, weiboAuthInfo);
				// The SSO result comes back through onActivityResult, which forwards it to
				// ssoHandler.authorizeCallBack.
				ssoHandler.authorize(new WeiboLoginListener());

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class WeiboLoginListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			weiboToken = Oauth2AccessToken.parseAccessToken(values);

			// A valid token is saved and its uid parsed as a long for the profile call; a
			// non-numeric uid throws NumberFormatException here.
			if (weiboToken.isSessionValid()) {
				TokenStore.writeAccessToken(XkxAuthThirdLoginActivity.this, weiboToken);
				UsersAPI usersAPI = new UsersAPI(context, "YOUR_WEIBO_APP_KEY", weiboToken);
				long uid = Long.parseLong(weiboToken.getUid());
				usersAPI.show(uid, weiboUserListener);
			} else {
				// When the token is invalid, the returned code, if any, is appended to the failure
				// toast.
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				DarkToastUtil.showToast(XkxAuthThirdLoginActivity.this, message);
			}
		}

		@Override
		public void onCancel() {
			DarkToastUtil.showToastRes(XkxAuthThirdLoginActivity.this, R.string.weibosdk_demo_toast_auth_canceled);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			DarkToastUtil.showToast(XkxAuthThirdLoginActivity.this, "Auth exception : " + e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (ssoHandler != null) {
			// Forwarded on every result so the Weibo SSO flow can complete.
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// 10005 is the XkxAuthActivity request; its result code and data go straight to this
		// page's caller.
		if (requestCode == 10005) {
			setResult(resultCode, data);
			finish();
		}
		// 11101 results carry the QQ login and are delivered to qqLoginListener.
		if (requestCode == 11101) {
			Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
		}
	}

	private RequestListener weiboUserListener = new RequestListener() {
		@Override
		public void onComplete(String response) {

			// An empty response is ignored; a JSON parse failure is printed, and no login is
			// submitted.
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject object = new JSONObject(response);
					Logger.debug("test", "weibo result==" + response);
					String openid = object.optString("idstr");
					String nickname = object.optString("name");
					String username = object.optString("screen_name", "");
					String avatar = object.optString("avatar_large");
					Logger.debug("test", "avatar_large=" + avatar);
					// Falls back to avatar_hd when avatar_large is empty.
					if (avatar == null || "".equals(avatar)) {
						avatar = object.optString("avatar_hd");
						Logger.debug("test", "avatar_hd=" + avatar);
					}
					String gender = object.optString("gender", "m");
					// A missing gender defaults to m and maps to 1; any other value maps to 2.
					gender = gender.equals("m") ? "1" : "2";
					String domain = object.optString("domain", "");
					String location = object.optString("location", "");


					weiboMember.setOpenid(openid);
					weiboMember.setType(0);
					weiboMember.setToken(weiboToken.getToken());
					weiboMember.setNickname(nickname);
					weiboMember.setUsername(username);
					weiboMember.setDomain(domain);
					weiboMember.setGender(gender);
					weiboMember.setAge("0");
					weiboMember.setAvatar(avatar);
					weiboMember.setLocation(location);

					loginType = 0;
					// Weibo sends screen_name as name and the name field as nick, with age 0.
					submitLogin("login", openid, 0, weiboToken.getToken(), username, nickname, "", "", domain, gender, "0", "", avatar, location);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}


		@Override
		public void onWeiboException(WeiboException arg0) {
			LogUtil.e("onWeiboException _ LV", arg0.getMessage());
			ErrorInfo info = ErrorInfo.parse(arg0.getMessage());
			// The exception message is parsed as error info and shown as a toast.
			DarkToastUtil.showToast(XkxAuthThirdLoginActivity.this, info.toString());
		}

	};

	/**
	 * @param operation
	 *            操作类型，如 login
	 * @param openid
	 *            微信、微博、QQ的唯一标识
	 * @param logintype
	 *            登录类型：0 微博，1 QQ，2 微信
	 * @param token
	 *            第三方授权的 access token
	 * @param screen_name
	 *            用户名
	 * @param nick
	 *            昵称
	 * @param password
	 *            密码
	 * @param email
	 *            邮箱
	 * @param domain
	 *            域名
	 * @param gender
	 *            性别
	 * @param age
	 *            年龄
	 * @param birthday
	 *            生日
	 * @param headface
	 *            头像地址
	 * @param location
	 *            地理位置
	 */
	private void submitLogin(String operation, String openid, int logintype, String token, String screen_name, String nick, String password, String email, String domain, String gender, String age, String birthday, String headface, String location) {
		Logger.debug("test", "name==" + screen_name);
		Logger.debug("test", "nick==" + nick);
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", StringConvertUtils.valueOf(operation));
		// openid and token are not sent as separate fields, only inside the value
		// CommonUtils.encryptOpenIdParams builds from them.
		params.put("_field", CommonUtils.encryptOpenIdParams(openid, token));

		params.put("type", StringConvertUtils.valueOf(Integer.valueOf(logintype)));

		params.put("name", StringConvertUtils.valueOf(screen_name));
		params.put("nick", StringConvertUtils.valueOf(nick));
		params.put("password", StringConvertUtils.valueOf(password));
		params.put("email", StringConvertUtils.valueOf(email));
		params.put("domain", StringConvertUtils.valueOf(domain));
		params.put("gender", StringConvertUtils.valueOf(gender));
		params.put("age", StringConvertUtils.valueOf(age));
		params.put("birthday", StringConvertUtils.valueOf(birthday));
		params.put("headface", StringConvertUtils.valueOf(headface));
		params.put("location", StringConvertUtils.valueOf(location));
		if (logintype == 0) {// 当是微博登录方式时
			// onRequestResult reads this value back into the saved member's login type.
			params.put("logintype", StringConvertUtils.valueOf(Integer.valueOf(3)));
		}

		// A new request is sent on each call; earlier ones are not cancelled.
		RegisterRequest request = new RegisterRequest();
		request.send(this, params).execute();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(String event) {
		// Any String posted on the bus arrives here; only weixin_auth_code starts the Weixin token
		// task, cancelling an earlier one first.
		if (event.equals("weixin_auth_code")) {
			if (null != weixinTask) {
				weixinTask.cancel(true);
			}
			// The code is taken from WXEntryActivity.lastAuthCode, and the task reports back
			// through onAuthSuccess.
			weixinTask = new WeixinAuthTask(WXEntryActivity.lastAuthCode, this);
			weixinTask.execute();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MemberModel model) {

		// Every non-null member posted on the bus, including the one posted after a successful
		// login, opens the authorization page.
		if (null != model) {

			Intent authIntent = new Intent(this, XkxAuthActivity.class);
			authIntent.putExtra("appid", appId);
			authIntent.putExtra("secretkey", secretKey);
			startActivityForResult(authIntent, 10005);

			// Only an enter animation is applied.
			overridePendingTransition(R.anim.activity_bottom_in_login, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onAuthSuccess(final String token, String openid, String nick, final int gender, final String avatar_200) {
		weixinMember.setOpenid(openid);
		weixinMember.setType(2);
		weixinMember.setToken(token);
		weixinMember.setNickname(nick);
		weixinMember.setUsername(nick);
		// The integer gender is sent as its decimal string; for example, 1 becomes "1".
		weixinMember.setGender("" + gender);
		weixinMember.setAvatar(avatar_200);

		loginType = 2;
		// Weixin uses the nickname for both name and nick and sends no logintype parameter.
		submitLogin("login", openid, 2, token, nick, nick, "", "", "", "" + gender, "", "", avatar_200, "");

	}

	private void openRegister(MemberModel member) {
		// is_register is set only on this path; the incomplete-member path opens the same page
		// without it.
		Intent intent = new Intent(XkxAuthThirdLoginActivity.this, UpdateUserActivity.class);
		intent.putExtra("is_register", true);
		intent.putExtra("member_model", member);

		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press sets result 10001 and finishes before the base class also handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finishWithResult(10001, "");
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The first argument is the result code passed to setResult.
	 */
	private void finishWithResult(int requestCode, String resultString) {
		Intent data = new Intent();
		data.putExtra("authData", resultString);
		setResult(requestCode, data);
	}

	class QqLoginListener implements IUiListener {

		@Override
		public void onError(UiError arg0) {
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
			// Null or empty responses are ignored, so onJsonComplete only ever sees a non-empty
			// object.
			if (response == null) {
				return;
			}

			JSONObject values = (JSONObject) response;
			if (values == null || values.length() == 0) {
				return;
			}

			Logger.info("xuke", values.toString());
			onJsonComplete(values);
		}

		/**
		 * Empty hook; qqLoginListener overrides it to save the token and fetch the profile.
		 */
		protected void onJsonComplete(JSONObject values) {

		}
	}

}
