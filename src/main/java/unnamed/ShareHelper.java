/*
 * Sends share content from an activity. WeChat requests are built and sent here through the WeChat
 * SDK; the other channels only start an entry activity with the model in the intent. Each WeChat
 * call creates its own IWXAPI and falls back to a second app id when creation returns null. It
 * shows a string resource through DarkToastUtil and returns when the app is missing or too old,
 * and attaches a 100x100 thumbnail squeezed under 32 KB.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yixia.huangka.R;
import com.yixia.huangka.wxapi.WXEntryActivity;
import com.yixia.xiaokaxiu.model.ShareModel;
import com.yixia.xiaokaxiu.model.WBShareModle;
import com.yixia.xiaokaxiu.qqapi.QqEntryActivity;
import com.yixia.xiaokaxiu.weiboapi.WBShareResponseActivity;

import java.io.ByteArrayOutputStream;

public class ShareHelper {
	/**
	 * Held as the Activity passed in, so the startActivity calls below need no new-task flag.
	 */
	private Context				context;
	private IWXAPI				wxApi;

	public ShareHelper(Activity context) {
		this.context = context;
	}

	/**
	 * Hands the model to WBShareResponseActivity as a Parcelable inside a Bundle and sends nothing
	 * itself.
	 */
	public void shareToWeibo(WBShareModle model) {
		Intent intent = new Intent(context, WBShareResponseActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("weibo_intent_data_key", model);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public void shareToWeChat(boolean friendCircle, Bitmap bitmap, ShareModel model) {
		shareToWeChatByType(friendCircle, bitmap, model, 0);
	}

	public void shareToWeChatByType(boolean friendCircle, Bitmap bitmap, ShareModel model, int type) {
		// Set before the install checks, so the static flag changes even when the method returns
		// early.
		WXEntryActivity.callbackType = "wx_share";
		wxApi = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER");
		if (wxApi == null) {
			// Only the fallback instance is registered with its app id here.
			wxApi = WXAPIFactory.createWXAPI(context, "WECHAT_FALLBACK_APP_ID_PLACEHOLDER");
			wxApi.registerApp("WECHAT_FALLBACK_APP_ID_PLACEHOLDER");
		}
		if (!wxApi.isWXAppInstalled()) {
			DarkToastUtil.showToastRes(context, R.string.sns_weixin_uninstall);
			return;
		} else if (!wxApi.isWXAppSupportAPI()) {
			DarkToastUtil.showToastRes(context, R.string.sns_weixin_version_low);
			return;
		}

		// A null bitmap is replaced by the default share icon, so the thumbnail step always has
		// input.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.event_share_default_icon);
		}
		WXMediaMessage msg = null;
		// Types 2 and 4 share a webpage, 3 shares music, 1 returns without sending, and 0 or any
		// other value shares a video. Each type uses the model's H5 URL as the link.
		switch (type) {
		case 2:
		{
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = model.getShare_h5_url();
			msg = new WXMediaMessage(webpage);

			// With a share description, the model's description becomes the title and the share
			// description becomes the body; otherwise only the title is set.
			if (CommonStringUtils.isNotEmpty(model.getShare_desc())) {
				msg.title = model.getDescription();
				msg.description = model.getShare_desc();
			} else {
				msg.title = model.getDescription();
			}
		}
			break;
		case 3:
		{
			WXMusicObject music = new WXMusicObject();
			if (CommonStringUtils.isNotEmpty(model.getShare_music_url())) {
				music.musicDataUrl = model.getShare_music_url();
	        }

			if (CommonStringUtils.isNotEmpty(model.getShare_h5_url())) {
				music.musicUrl = model.getShare_h5_url();
	        }
			msg = new WXMediaMessage(music);

			// Music actors decide whether the title and description are both used, or the
			// description alone serves as the title.
			if (CommonStringUtils.isNotEmpty(model.getMusicActors())) {
				msg.title = model.getTitle();
				msg.description = model.getDescription();
        } else {
				msg.title = model.getDescription();
			}
		}
			break;
		case 4:
		{
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = model.getShare_h5_url();
			msg = new WXMediaMessage(webpage);
			msg.title = model.getDescription();
		}
			break;
		case 1:
		{ 
			// Returns before any message is built, so type 1 sends nothing.
			return;
	        }
		case 0:
		default:
		{
			WXVideoObject video = new WXVideoObject();
			video.videoUrl = model.getShare_h5_url();
			msg = new WXMediaMessage(video);

			if (CommonStringUtils.isNotEmpty(model.getShare_desc())) {
				msg.title = model.getDescription();
				msg.description = model.getShare_desc();
			} else {
				msg.title = model.getDescription();
			}
		}
			break;
		}
		if (msg != null) {
			// The scaled copy is JPEG-compressed under 32 KB and decoded. That result is then
			// PNG-encoded with the decoded bitmap recycled, and the bytes become the thumbnail.
			Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
			msg.thumbData = BitmapUtil.compressToPng(BitmapUtil.compressBitmapToSize(thumb, 100, 32), true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Music requests get a "music" transaction prefix and all others get "weixinShare",
			// each followed by the current time in milliseconds.
			if (type == 3) {
				req.transaction = buildTransaction("music");
			} else {
				req.transaction = buildTransaction("weixinShare");
			}
			req.message = msg;
			// The friend-circle flag posts to the timeline; otherwise the share goes to a chat
			// session.
			req.scene = friendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			wxApi.sendReq(req);
		}
	}

	public void shareImageToWeChat(boolean friendCircle, Bitmap bitmap) {
		wxApi = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER");
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, "WECHAT_FALLBACK_APP_ID_PLACEHOLDER");
			wxApi.registerApp("WECHAT_FALLBACK_APP_ID_PLACEHOLDER");
		}
		if (!wxApi.isWXAppInstalled()) {
			DarkToastUtil.showToastRes(context, R.string.sns_weixin_uninstall);
			return;
		} else if (!wxApi.isWXAppSupportAPI()) {
			DarkToastUtil.showToastRes(context, R.string.sns_weixin_version_low);
			return;
		}
		// Unlike the typed share, this flag is set only after both checks pass.
		WXEntryActivity.callbackType = "wx_share";
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.event_share_default_icon);
		}
		WXImageObject imgObj = new WXImageObject(bitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		Bitmap thumb = BitmapUtil.compressBitmapToSize(Bitmap.createScaledBitmap(bitmap, 100, 100, true), 100, 32);
		// The caller's bitmap is recycled as soon as the thumbnail exists, so it must not be used
		// after this call.
		bitmap.recycle();
		msg.thumbData = BitmapUtil.compressToPng(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = friendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
	}
	
	private String buildTransaction(final String type) {
		// A null type gives the bare timestamp; "img" gives "img" followed by the milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public static byte[] bitmapToPng(Bitmap bmp) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		byte[] result = output.toByteArray();
		return result;
	}

	public void shareToQq(ShareModel model) {
		Intent intent = new Intent(context, QqEntryActivity.class);
		// Channel type 1 here and 2 in shareToQzone are the only difference between the two
		// intents to QqEntryActivity.
		intent.putExtra("shareChannelType", 1);
		intent.putExtra("model", model);
		context.startActivity(intent);
	}

	public void shareToQzone(ShareModel model) {
		Intent intent = new Intent(context, QqEntryActivity.class);
		intent.putExtra("shareChannelType", 2);
		intent.putExtra("model", model);
		context.startActivity(intent);
	}
}
