/*
 * Offers six ways to invite friends to the app: WeChat chat, WeChat Moments, QQ, Weibo, SMS, and
 * copying the download link to the clipboard. onClick starts one share per button and records an
 * InviteFriend analytics event labelled with the channel. WeChat and QQ shares go through their
 * SDKs and report back asynchronously. WeChat answers reach onResp through handleIntent on the
 * launching or a new intent. QQ answers reach qqListener, directly or via onActivityResult, and
 * both channels show cancel, success or error toasts.
 */
package com.yixia.xiaokaxiu.controllers.activity.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.huangka.wxapi.WXEntryActivity;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.WBShareModle;

import unnamed.AnalyticsHelper;
import unnamed.Logger;
import unnamed.ShareHelper;
import unnamed.ShareUrls;
import unnamed.DarkToastUtil;

/**
 * 邀请好友
 * 
 * 
 */
public class InviteFriendsActivity extends SXBaseActivity implements
		IWXAPIEventHandler {

	private TextView weixinButton;
	private TextView friendsButton;
	private TextView qqButton;
	private TextView weiboButton;
	private TextView messageButton;
	private TextView urlButton;
	private IWXAPI wxApi;
	private Tencent tencent;
	private String logTag = "InviteFriendsActivity";
	private String imageUrl;

	@Override
	protected void initTopNav() {
		// The layout is set before super.initTopNav, and leftImageButton, supplied by the base
		// class, is only touched after that call.
		setContentView(R.layout.invite_friends_activity);
		super.initTopNav();
		leftImageButton.setImageResource(R.drawable.comeback);
		weixinButton = (TextView) findViewById(R.id.invite_weixin_button);
		friendsButton = (TextView) findViewById(R.id.invite_friends_button);
		qqButton = (TextView) findViewById(R.id.invite_qq_button);
		weiboButton = (TextView) findViewById(R.id.invite_weibo_button);
		messageButton = (TextView) findViewById(R.id.invite_message_button);
		urlButton = (TextView) findViewById(R.id.invite_url_button);
		weixinButton.setOnClickListener(this);
		friendsButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		urlButton.setOnClickListener(this);
		// The WeChat API is created and registered here, then handed the intent that started the
		// page so a WeChat response carried by it reaches onResp.
		wxApi = WXAPIFactory
				.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		wxApi.handleIntent(getIntent(), this);
		// The Tencent instance is made once per activity with the application context and released
		// in onDestroy.
		if (tencent == null) {
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this
					.getApplicationContext());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent before WeChat reads its
		// response from it.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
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
		setTitle("推荐给好友");
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.invite_weixin_button:
			shareToWeixin(0);
			// The event is recorded once the share call returns, whatever the outcome, including
			// when WeChat is not installed.
			AnalyticsHelper.recordEvent(context, "InviteFriend",
					"weixin");
			break;
		case R.id.invite_friends_button:
			shareToWeixin(1);
			AnalyticsHelper.recordEvent(context, "InviteFriend",
					"weixinFriends");
			break;
		case R.id.invite_qq_button:
			shareToQq();
			AnalyticsHelper.recordEvent(context, "InviteFriend",
					"qq");
			break;
		case R.id.invite_weibo_button:
			WBShareModle wbShareModle = new WBShareModle();
			wbShareModle.setShareType(1);
			wbShareModle.setText(getString(R.string.xkx_invite_weibo_txt));
			wbShareModle.setHasText(true);
			ShareHelper shareHelper = new ShareHelper(this);
			shareHelper.shareToWeibo(wbShareModle);
			AnalyticsHelper.recordEvent(context, "InviteFriend",
					"weibo");
			break;
		case R.id.invite_message_button:
			// An empty smsto: address opens messaging with only the body filled in, leaving the
			// recipient to the user.
			Uri smsToUri = Uri.parse("smsto:");
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			sendIntent.putExtra("sms_body", "我正在玩#小咖秀#，最火对嘴表演APP！快来一起玩吧！下载地址:"
					+ ShareUrls.getShareDownloadUrl());
			startActivity(sendIntent);
			AnalyticsHelper.recordEvent(context, "InviteFriend",
					"Message");
			break;
		case R.id.invite_url_button:
			ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			manager.setPrimaryClip(ClipData.newPlainText(null,
					ShareUrls.getShareDownloadUrl()));
			// The toast and event depend on the clipboard holding a clip after the write.
			if (manager.hasPrimaryClip()) {
				manager.getPrimaryClip().getItemAt(0).getText();
				DarkToastUtil.showToastRes(activity, R.string.text_url_copy);
				AnalyticsHelper.recordEvent(context, "InviteFriend",
						"copyLink");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 分享到微信
	 * 
	 * @param type
	 *            0:微信，1：微信朋友圈
	 */
	private void shareToWeixin(int type) {
		// Without the WeChat client only a toast is shown and nothing is sent.
		if (!wxApi.isWXAppInstalled()) {
			DarkToastUtil.showToast(this,"您还未安装微信客户端");
		} else {
			// Sets the static callbackType on WXEntryActivity to "wx_share" before the request is
			// built and sent.
			WXEntryActivity.callbackType = "wx_share";
			WXWebpageObject localWXWebpageObject = new WXWebpageObject();
			localWXWebpageObject.webpageUrl = ShareUrls.getShareDownloadUrl();
			WXMediaMessage localWXMediaMessage = new WXMediaMessage(
					localWXWebpageObject);
			localWXMediaMessage.title = "我在玩#小咖秀#，最火对嘴表演APP！快来一起玩吧";
			Bitmap iconBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.icon);
			// The 50x50 thumbnail is scaled from the app icon, and the full-size icon is recycled
			// right after, since only the scaled copy goes into the message.
			Bitmap thumbBitmap = Bitmap.createScaledBitmap(iconBitmap,
					50, 50, true);
			iconBitmap.recycle();
			localWXMediaMessage.setThumbImage(thumbBitmap);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as this request's transaction string.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = localWXMediaMessage;
			// type 0 sends to a chat session; any other value posts to Moments.
			req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			wxApi.sendReq(req);
		}
	}

	/**
	 * 分享到QQ
	 */
	private void shareToQq() {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title",
				"我在玩#小咖秀#，最火对嘴表演APP！快来一起玩吧");
		params.putString("targetUrl",
				ShareUrls.getShareDownloadUrl());
		params.putString("imageUrl", imageUrl);
		params.putString("appName", "小咖秀");
		tencent.shareToQQ(this, params, qqListener);
	}

	/**
	 * Used by both shareToQq and onActivityResult, so results from either path give the same
	 * toasts.
	 */
	IUiListener qqListener = new IUiListener() {

		@Override
		public void onCancel() {
			DarkToastUtil.showToast(context, getString(R.string.share_callback_cancel));
		}

		@Override
		public void onComplete(Object response) {
			DarkToastUtil.showToast(context, getString(R.string.share_callback_success));
		}

		@Override
		public void onError(UiError error) {
			DarkToastUtil.showToast(context, getString(R.string.share_callback_error));
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 10103 is passed to the Tencent SDK, which hands the outcome to
		// qqListener; other results are ignored here.
		if (requestCode == 10103) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					qqListener);
		}
	}

	@Override
	public void onReq(BaseReq arg0) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		Logger.debug(logTag, "onWeiboResponse....");
		// Only cancel, send failure and success show a toast; any other WeChat error code is
		// ignored.
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			DarkToastUtil.showToast(this, getString(R.string.share_callback_cancel));
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			DarkToastUtil.showToast(this, getString(R.string.share_callback_error));
			break;
		case BaseResp.ErrCode.ERR_OK:
			DarkToastUtil.showToast(this, getString(R.string.share_callback_success));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// tencent is null only if the page is destroyed before initTopNav has run.
		if (tencent != null) {
			tencent.releaseResource();
		}
	}
}
