/*
 * Shares content from the launching intent to Weibo and reports how the share ended. onCreate
 * reads a WBShareModle parcel, copies its fields into defaulted fields, creates the share API and
 * calls checkAndRegister. That checks the Weibo app is installed and registers; authorize then
 * either uses a stored valid token or runs SSO through AuthListener, and both paths end in
 * sendShare. sendShare picks a multi- or single-message request by the app's supported API level,
 * and the build methods turn the cached fields into SDK objects. Results come back through
 * onNewIntent/onResponse or onActivityResult, which post a String event on EventBus and finish.
 */
package com.yixia.xiaokaxiu.weiboapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.VoiceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.sina.weibo.sdk.utils.Utility;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.WBShareModle;

import unnamed.AppStorageInfo;
import org.greenrobot.eventbus.EventBus;
import unnamed.TokenStore;
import unnamed.DarkToastUtil;

public class WBShareResponseActivity extends Activity implements IWeiboHandler.Response {

	/**
	 * Parcel taken from the intent extra "weibo_intent_data_key"; it still decides share type,
	 * text/image flags and the voice thumbnail after initShareFields has copied the other fields.
	 */
	private WBShareModle shareModel;

	private String text;
	private String title;
	private String description;
	private String actionUrl;
	private String dataHdUrl;
	private String dataUrl;
	private String defaultText;
	/**
	 * Seconds or other unit is not stated here; initShareFields replaces a zero with 10.
	 */
	private int duration;
	private byte[] bitmapData;
	private byte[] thumbData;

	/**
	 * Static, so every onCreate replaces the instance that onNewIntent and sendShare later use.
	 */
	public static IWeiboShareAPI shareApi = null;
	/**
	 * Static and public; created in authorize and read in onActivityResult to forward the SSO
	 * result.
	 */
	public static SsoHandler ssoHandler;

	private AuthInfo authInfo;
	/**
	 * Static token; it is replaced by the stored token in authorize or by a freshly parsed one in
	 * AuthListener.onComplete.
	 */
	private static Oauth2AccessToken accessToken;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		try {
			// A missing extra finishes silently, while any exception while unparceling shows a
			// toast first; in both cases nothing else in onCreate runs.
			shareModel = getIntent().getParcelableExtra("weibo_intent_data_key");
			if (shareModel == null) {
				finish();
				return;
			}
		} catch (Exception e) {
			DarkToastUtil.showToast(context, "share failure");
			finish();
			return;
		}
		// Must run before any build method, because those read these cached fields rather than the
		// model.
		initShareFields();

		authInfo = new AuthInfo(this, AppStorageInfo.getAppId(), "http://",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		shareApi = WeiboShareSDK.createWeiboAPI(this, AppStorageInfo.getAppId());

		if (savedInstanceState != null) {
			// On recreation the current intent is handed to the SDK first, so onResponse can run
			// for it before checkAndRegister runs again.
			shareApi.handleWeiboResponse(getIntent(), this);
		}

		checkAndRegister();
	}

	private void initShareFields() {
		// Each string becomes "" when null or empty, so the build methods never assign null text
		// or URLs.
		text = TextUtils.isEmpty(shareModel.getText()) ? "" : shareModel.getText();
		title = TextUtils.isEmpty(shareModel.getTitle()) ? "" : shareModel.getTitle();
		description = TextUtils.isEmpty(shareModel.getDescription()) ? "" : shareModel.getDescription();
		actionUrl = TextUtils.isEmpty(shareModel.getActionUrl()) ? "" : shareModel.getActionUrl();
		dataHdUrl = TextUtils.isEmpty(shareModel.getDataHdUrl()) ? "" : shareModel.getDataHdUrl();
		dataUrl = TextUtils.isEmpty(shareModel.getDataUrl()) ? "" : shareModel.getDataUrl();
		defaultText = TextUtils.isEmpty(shareModel.getDefaultText()) ? "" : shareModel.getDefaultText();
		// A zero duration becomes 10 (0 gives 10, 25 stays 25); negative values pass through
		// unchanged.
		duration = shareModel.getDuration()==0?10:shareModel.getDuration();
		bitmapData = shareModel.getBitmap();
		thumbData = shareModel.getThumbImage();
	}

	/**
	 * Only continues to authorization when the Weibo app is installed; otherwise it toasts and
	 * finishes. A WeiboShareException is toasted but leaves the activity open.
	 */
	public void checkAndRegister() {
		try {
			if (shareApi.isWeiboAppInstalled()) {
				// 注册登陆
				shareApi.registerApp();
				authorize();
			} else {
				DarkToastUtil.showToastRes(context, R.string.text_you_no_install_weibo);
				finish();
			}
		} catch (WeiboShareException e) {
			e.printStackTrace();
			DarkToastUtil.showToast(context, e.getMessage());
		}
	}

	/**
	 * The handler is created before the token check so onActivityResult can forward an SSO reply;
	 * a valid stored token skips SSO and shares at once.
	 */
	public void authorize() {
		ssoHandler = new SsoHandler(WBShareResponseActivity.this, authInfo);
		accessToken = TokenStore.readAccessToken(WBShareResponseActivity.this);
		if (accessToken.isSessionValid()) {
			sendShare();
		} else {
			ssoHandler.authorize(new AuthListener());
		}
	}

	/**
	 * Only a valid parsed token is saved and leads to sharing; an invalid token, an exception or a
	 * cancel sends nothing and leaves the activity open.
	 */
	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken.isSessionValid()) {
				TokenStore.writeAccessToken(WBShareResponseActivity.this.context, accessToken);
				sendShare();
			}
		}

		@Override
		public void onWeiboException(WeiboException exception) {
			DarkToastUtil.showToast(context, "Auth exception : " + exception.getMessage());
		}

		@Override
		public void onCancel() {
		}
	}

	// 分享
	private void sendShare() {
		// When the installed app does not support the API, only a toast is shown and the activity
		// is not finished.
		if (shareApi.isWeiboAppSupportAPI()) {
			int supportApi = shareApi.getWeiboAppSupportAPI();
			// Apps reporting 10351 or higher get the multi-message request; lower values get the
			// single-message form.
			if (supportApi >= 10351) {
				sendMultiMessage(shareModel);
			} else {
				sendSingleMessage(shareModel);
			}
		} else {
			DarkToastUtil.showToast(context, "no support");
		}
	}

	/**
	 * Text and image are attached independently by their flags, and the type adds at most one
	 * media object: 1 and 2 add none, 3 music, 4 webpage, 5 voice, any other value (0 included)
	 * video.
	 */
	private void sendMultiMessage(WBShareModle shareModel) {
		int shareType = shareModel.getShareType();
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		if (shareModel.isHasText()) {
			weiboMessage.textObject = buildTextObject(shareModel);
		}
		if (shareModel.isHasImage()) {
			weiboMessage.imageObject = buildImageObject(shareModel);
		}
		switch (shareType) {
		case 1:
		case 2: {
		}
			break;
		case 3: {
			weiboMessage.mediaObject = buildMusicObject(shareModel);
		}
			break;
		case 4: {
			weiboMessage.mediaObject = buildWebpageObject(shareModel);
		}
			break;
		case 5: {
			weiboMessage.mediaObject = buildVoiceObject(shareModel);
		}
			break;
		default: {
			weiboMessage.mediaObject = buildVideoObject(shareModel);
		}
			break;
		}
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds, as a string, serves as the transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		shareApi.sendRequest(WBShareResponseActivity.this, request);
	}

	/**
	 * Carries exactly one object chosen by type: 1 text, 2 image, 3 music, 4 webpage, 5 voice,
	 * anything else video; the text/image flags are not consulted.
	 */
	private void sendSingleMessage(WBShareModle shareModel) {
		int shareType = shareModel.getShareType();
		WeiboMessage weiboMessage = new WeiboMessage();
		switch (shareType) {
		case 1: {
			weiboMessage.mediaObject = buildTextObject(shareModel);
		}
			break;
		case 2: {
			weiboMessage.mediaObject = buildImageObject(shareModel);
		}
			break;
		case 3: {
			weiboMessage.mediaObject = buildMusicObject(shareModel);
		}
			break;
		case 4: {
			weiboMessage.mediaObject = buildWebpageObject(shareModel);
		}
			break;
		case 5: {
			weiboMessage.mediaObject = buildVoiceObject(shareModel);
		}
			break;
		default: {
			weiboMessage.mediaObject = buildVideoObject(shareModel);
		}
			break;
		}
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		shareApi.sendRequest(WBShareResponseActivity.this, request);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent in step with the response handed to the SDK,
		// which calls back onResponse.
		setIntent(intent);
		shareApi.handleWeiboResponse(intent, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SSO reply is forwarded first; a null data intent then also finishes and posts the
		// "share_state_cancle" event.
		if (ssoHandler != null)
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);

		if (data == null) {
			finish();
			EventBus.getDefault().post("share_state_cancle");
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 each toast, post their own String event and finish; any other code does
		// nothing and keeps the activity open.
		switch (baseResp.errCode) {
		case 0:
			DarkToastUtil.showToast(getApplicationContext(), getString(R.string.share_callback_success));
			EventBus.getDefault().post("share_stare_success");
			finish();
			break;
		case 1:
			DarkToastUtil.showToast(getApplicationContext(), getString(R.string.share_callback_cancel));
			EventBus.getDefault().post("share_state_cancle");
			finish();
			break;
		case 2:
			EventBus.getDefault().post("share_state_error");
			DarkToastUtil.showToast(getApplicationContext(), getString(R.string.share_callback_error));
			finish();
			break;
		}
	}

	// 创建文本消息体
	private TextObject buildTextObject(WBShareModle shareModel) {
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}

	// 创建图片消息体
	private ImageObject buildImageObject(WBShareModle shareModel) {
		ImageObject imageObject = new ImageObject();
		if (bitmapData != null) {
			// Without bitmap bytes the image object is returned empty; decodeByteArray yields null
			// for bytes it cannot decode.
			imageObject.setImageObject(BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length));
		}
		return imageObject;
	}

	// 创建多媒体（网页）消息体
	private WebpageObject buildWebpageObject(WBShareModle shareModel) {
		WebpageObject webpageObject = new WebpageObject();
		// Every media object gets a new GUID as its identify value.
		webpageObject.identify = Utility.generateGUID();
		webpageObject.title = title;
		webpageObject.description = description;
		if (thumbData != null) {
			webpageObject.setThumbImage(BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length));
		}
		webpageObject.actionUrl = actionUrl;
		// The webpage's default text is taken from the title field.
		webpageObject.defaultText = title;
		return webpageObject;
	}

	// 创建多媒体（音乐）消息体
	private MusicObject buildMusicObject(WBShareModle shareModel) {
		MusicObject musicObject = new MusicObject();
		musicObject.identify = Utility.generateGUID();
		musicObject.title = title;
		musicObject.description = description;
		if (thumbData != null) {
			musicObject.setThumbImage(BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length));
		}
		musicObject.actionUrl = actionUrl;
		musicObject.dataUrl = dataUrl;
		musicObject.dataHdUrl = dataHdUrl;
		musicObject.duration = duration;
		musicObject.defaultText = defaultText;
		return musicObject;
	}

	// 创建多媒体（视频）消息体
	private VideoObject buildVideoObject(WBShareModle shareModel) {
		VideoObject videoObject = new VideoObject();
		videoObject.identify = Utility.generateGUID();
		videoObject.title = title;
		videoObject.description = description;
		if (thumbData != null) {
			videoObject.setThumbImage(BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length));
		}
		videoObject.actionUrl = actionUrl;
		videoObject.dataUrl = dataUrl;
		videoObject.dataHdUrl = dataHdUrl;
		videoObject.duration = duration;
		videoObject.defaultText = defaultText;
		return videoObject;
	}

	// 创建多媒体（音频）消息体
	private VoiceObject buildVoiceObject(WBShareModle shareModel) {
		VoiceObject voiceObject = new VoiceObject();
		voiceObject.identify = Utility.generateGUID();
		voiceObject.title = title;
		voiceObject.description = description;
		// 设置缩略图
		byte[] data = shareModel.getThumbImage();
		if (data != null) {
			voiceObject.setThumbImage(BitmapFactory.decodeByteArray(data, 0, data.length));
		}
		voiceObject.actionUrl = actionUrl;
		voiceObject.dataUrl = dataUrl;
		voiceObject.dataHdUrl = dataHdUrl;
		voiceObject.duration = duration;
		voiceObject.defaultText = defaultText;
		return voiceObject;
	}

}
