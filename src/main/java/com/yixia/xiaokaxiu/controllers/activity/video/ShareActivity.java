/*
 * Drives the share screen shown after a video or photo is published. onCreate binds the views
 * first and only then reads the intent extras, because the extras step already hides views for
 * type 8. Each click copies the current share link, online cover and local video path into the
 * inherited shareModel, then hands it to ShareHelper for the chosen channel. An ad carousel comes
 * from the intent's list or, when that list has no usable item, from a GetAdvRequest whose answer
 * arrives in onRequestResult. The poster button chains an image load, a background QR build and a
 * view snapshot before sharing the image to WeChat.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.xiaokaxiu.Carousel.CarouselViewPager;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.AdvItemModel;
import com.yixia.xiaokaxiu.model.AdvModel;
import com.yixia.xiaokaxiu.model.ShareModel;
import com.yixia.xiaokaxiu.model.WBShareModle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiConfig;
import unnamed.ShareUrls;
import unnamed.HttpRequest;
import unnamed.RequestState;
import unnamed.Logger;
import org.greenrobot.eventbus.EventBus;
import unnamed.FastClickDetector;
import unnamed.StorageUtil;
import unnamed.GetAdvRequest;
import unnamed.FrescoImageHelper;
import unnamed.LipSyncRecordFragment;
import unnamed.CommonStringUtils;
import unnamed.StringConvertUtils;
import unnamed.QrCodeUtils;
import unnamed.ShareHelper;
import unnamed.AnalyticsHelper;
import org.greenrobot.eventbus.Subscribe;
import unnamed.DarkToastUtil;

public class ShareActivity extends ShareBaseActivity implements View.OnClickListener, CarouselViewPager.OnAdvItemClickListener {

	private ImageView backButton;
	private TextView rightTextButton;
	private TextView titleLabel;
	// 分享到微信朋友圈
	private boolean shareToWeixinCircle;
	private String tag = "ShareActivity";
	private String capturePath;
	/**
	 * Decoded from capturePath in finishIfNeeded. It is used as the WeChat thumbnail and the Weibo
	 * image, and on clicks for type 9 it is replaced by a snapshot of rockCoverLayout.
	 */
	private Bitmap captureBitmap;
	private String videoPath;
	private TextView nullText;
	private String scid;
	// 小卡秀文章链接
	private String shareUrl;
	private SimpleDraweeView videoCover;
	private TextView publisherNameText;
	private TextView wxhbShareText;
	private AsyncTask qrTask;
	private LinearLayout rockCoverLayout;
	private SimpleDraweeView rockCoverView;
	/**
	 * Set by the poster image load just before generateQrCode runs, so the QR task can put it into
	 * videoCover.
	 */
	private Bitmap coverBitmap;
	private ImageView qrCodeView;
	/**
	 * Snapshot of the finished poster layout. It is recycled in onDestroy.
	 */
	private Bitmap wxhbBitmap;
	private LinearLayout wxhbLayout;
	private ImageView wxhbStartImage;
	private String nickName;
	/**
	 * Chooses the right top-bar button in requestShareInfo: 1, 3 and 5 show it, and every other
	 * value hides it.
	 */
	private int videoFrom;
	private TextView shareByTypeText;
	/**
	 * requestTopic replaces this with the intent's ad list, so it may become null; hasNoAds allows
	 * for that.
	 */
	private List<AdvModel> advModels = new ArrayList<AdvModel>();
	// 微信大视频
	private TextView weixinBigVideoText;
	// 广告轮播
	private CarouselViewPager carouselViewPager;
	private LinearLayout shareItemLayout;
	private TextView lastNoUseShareText;
	private String onlineImageUrl;
	/**
	 * Filled by loadCoverBitmap, which falls back to captureBitmap on failure. Being non-null is
	 * what lets onClick snapshot rockCoverLayout for type 9.
	 */
	private Bitmap rockCoverBitmap;
	private LinearLayout successLayout;
	private TextView successText;
	private GetAdvRequest adLoader = new GetAdvRequest();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate in ShareBaseActivity registers this activity on EventBus, so the
		// subscriber methods here and in the base class receive events from this point on.
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // full-screen
		setContentView(R.layout.share);
		// Despite its name, this only binds views and listeners. It must run before
		// finishIfNeeded, which already touches weixinBigVideoText and the other bound views.
		requestShareInfo();
		// This private method reads the extras. It is separate from the base class's private
		// finishIfNeeded, which is the one the base event handler calls.
		this.finishIfNeeded();
	}

	@Override
	protected void initTopBar() {
	}

	private void requestShareInfo() {
		findViewById(R.id.title).setOnClickListener(this);
		rockCoverLayout = (LinearLayout) findViewById(R.id.rock_video_cover_lay);
		rockCoverView = (SimpleDraweeView) findViewById(R.id.rock_video_cover);
		shareItemLayout = (LinearLayout) findViewById(R.id.share_item_layout);
		successLayout = (LinearLayout) findViewById(R.id.share_to_xiaokaxiu_success_lay);
		successText = (TextView) findViewById(R.id.share_to_xiaokaxiu_success_txt);
		carouselViewPager = (CarouselViewPager) findViewById(R.id.carousel_viewpager);
		shareByTypeText = (TextView) findViewById(R.id.share_by_type_txt);
		weixinBigVideoText = (TextView) findViewById(R.id.weixin_big_video);
		lastNoUseShareText = (TextView) findViewById(R.id.last_no_use_share);
		backButton = (ImageView) findViewById(R.id.btn_left);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		titleLabel = (TextView) findViewById(R.id.title_center_label);
		titleLabel.setText("分享");
		rightTextButton = (TextView) findViewById(R.id.btn_right);
		// getExtras() is dereferenced directly, so the launching intent must carry extras.
		videoFrom = getIntent().getExtras().getInt("local_video_from");
		// Value 1 labels the right button for another take, and 3 and 5 label it close. Both
		// labelled variants reach the btn_right branch of onClick, which posts the finish events
		// and closes the screen.
		switch (videoFrom) {
			case 1:
				rightTextButton.setText("再来一段");
				rightTextButton.setVisibility(View.VISIBLE);
				rightTextButton.setOnClickListener(this);
				break;
			case 2:
				rightTextButton.setVisibility(View.GONE);
				break;
			case 3:
			case 5:
				rightTextButton.setText("关闭");
				rightTextButton.setVisibility(View.VISIBLE);
				rightTextButton.setOnClickListener(this);
				break;
			default:
				rightTextButton.setVisibility(View.GONE);
		}
		findViewById(R.id.weixin).setOnClickListener(this);
		findViewById(R.id.weixin_friends).setOnClickListener(this);
		findViewById(R.id.sina_weibo).setOnClickListener(this);
		findViewById(R.id.qq).setOnClickListener(this);
		findViewById(R.id.qq_zone).setOnClickListener(this);
		weixinBigVideoText.setOnClickListener(this);
		qrCodeView = (ImageView) findViewById(R.id.QRcode);
		nullText = (TextView) findViewById(R.id.text_null);
		wxhbShareText = (TextView) findViewById(R.id.wxhb_share);
		videoCover = (SimpleDraweeView) findViewById(R.id.video_cover);
		wxhbLayout = (LinearLayout) findViewById(R.id.wxhb_layout);
		wxhbStartImage = (ImageView) findViewById(R.id.wxhb_start_image);
		publisherNameText = (TextView) findViewById(R.id.video_publisher_name);
		wxhbShareText.setOnClickListener(this);
	}


	private void finishIfNeeded() {
		videoPath = getIntent().getExtras().getString("path");
		Logger.debug(tag, "" + videoPath);
		capturePath = getIntent().getExtras().getString("capture");
		scid = getIntent().getExtras().getString("scid");
		onlineImageUrl = getIntent().getExtras().getString("record_img_online_url");
		// Video page link built from scid. onClick swaps it for the image page link when the type
		// is 8.
		shareUrl = ShareUrls.getShareVideoPageUrl(scid);
		// The existence check is only logged. decodeFile still runs, and for a file it cannot
		// decode it yields null, which leaves captureBitmap null.
		if (new File(capturePath).exists()) {
			Logger.debug(tag, capturePath + "exists");
		} else {
			Logger.debug(tag, capturePath + "no exists");
		}
		captureBitmap = BitmapFactory.decodeFile(capturePath);
		shareModel = (ShareModel) getIntent().getExtras().getSerializable("share_model");
		shareToWeixinCircle = getIntent().getBooleanExtra("shareWeixinCircle", false);
		// A missing model is replaced by an empty one, so the later getVideoType calls and setters
		// have an object to work on.
		if (shareModel == null) {
			shareModel = new ShareModel();
		}
		if (shareModel.getVideoType() == 8) {
			weixinBigVideoText.setVisibility(View.GONE);
			lastNoUseShareText.setVisibility(View.GONE);
			wxhbStartImage.setVisibility(View.GONE);
			successText.setText("照片已发布至小咖秀");
		}
		// Turns off the base class's auto-finish, so share success, cancel and error events keep
		// this screen open.
		autoFinish = false;
		nickName = shareModel.getNickName();
		// Only type 9 with a non-empty online image URL loads the separate rock cover.
		if (CommonStringUtils.isNotEmpty(onlineImageUrl) && shareModel.getVideoType() == 9) {
			loadCoverBitmap();
		}
		updateShareTitle();
		requestTopic();
	}


	private void loadCoverBitmap() {
		// The loaded bitmap is copied into a mutable RGB_565 bitmap before it is shown, and that
		// copy is what onDestroy recycles.
		FrescoImageHelper.loadImageWithDecodeType(this, onlineImageUrl, FrescoImageHelper.ImageDecodeType.AllTypeBitmp, new FrescoImageHelper.ImageLoadCallback() {
			@Override
			public void onSuccess(Bitmap bitmap) {
				rockCoverBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
				if (rockCoverBitmap != null && rockCoverView != null) {
					rockCoverView.setImageBitmap(rockCoverBitmap);
				}
			}


			@Override
			public void onFailure() {
				// On failure the capture bitmap takes its place, so rockCoverBitmap is still
				// non-null for the type-9 snapshot in onClick.
				if (captureBitmap != null) {
					rockCoverBitmap = captureBitmap;
				}
			}
		});
	}


	public void requestTopic() {
		// The intent's list replaces the field's initial empty list. If that list is missing or
		// has no usable first item, ads are fetched for position 9 using the intent's MUSIC_ID.
		advModels = (List<AdvModel>) getIntent().getExtras().getSerializable("KEY_XIAOKAXIU_SHARE_AD_MODEL_LIST");
		if (hasNoAds()) {
			requestMusicAds(9, getIntent().getExtras().getString("MUSIC_ID"));
		} else {
			showAdCarousel(advModels);
		}
	}


	private void updateShareTitle() {
		// 如果是合拍类型，那么用邀请试音
		switch (shareModel.videoType) {
			case 1:
				shareByTypeText.setText("邀请好友参加合演:");
				break;
			default:
				shareByTypeText.setText("分享给更多好朋友");
		}
	}


	@Override
	public void onClick(View v) {
		// 设置视频文章的链接地址 设置视频封面
		if (CommonStringUtils.isNotEmpty(shareUrl)) {
			shareModel.setShare_h5_url(shareUrl);
		}
		if (CommonStringUtils.isNotEmpty(onlineImageUrl)) {
			shareModel.setCover(onlineImageUrl);
		}
		if (CommonStringUtils.isNotEmpty(videoPath)) {
			shareModel.setWeChatBigVideoUrl(videoPath);
		}
		// 设置图片拍摄的图片链接地址
		if (shareModel.getVideoType() == 8) {
			// This reassigns the field itself, so on this click and later ones the image page link
			// also reaches the QQ Zone text, the Weibo text and the poster QR code.
			shareUrl = ShareUrls.getShareImagePageUrl(scid);
			if (CommonStringUtils.isNotEmpty(shareUrl)) {
				shareModel.setShare_h5_url(shareUrl);
			}
		}
		// For type 9 with a cover loaded, the shared thumbnail becomes a snapshot of the whole
		// rock cover layout. A null snapshot keeps the previous captureBitmap.
		if (shareModel.getVideoType() == 9 && rockCoverBitmap != null && rockCoverLayout != null) {
			Bitmap bitmap = null;
			bitmap = StorageUtil.captureView(rockCoverLayout);
			if (bitmap != null) {
				captureBitmap = bitmap;
			}
		}
		switch (v.getId()) {
			case R.id.btn_left:
				finishShare();
				break;
			case R.id.btn_right:
				// These strings are posted before finish. ShareBaseActivity's own String handler
				// ignores them, because it compares against different strings.
				EventBus.getDefault().post("finish");
				EventBus.getDefault().post("clear_check");
				EventBus.getDefault().post("wave_form_invisible");
				LipSyncRecordFragment.hideSyncPrompt();
				finish();
				break;
			case R.id.weixin:
				// 分享到微信
				shareModel.setChannel("weixin");
				String text = ApiConfig.getWeixinShareText(this, shareModel);
				shareModel.setDescription(text);
				if (shareModel.getVideoType() == 8) {
					new ShareHelper(this).shareToWeChatByType(false, captureBitmap, shareModel, 2);
				} else if (shareModel.getVideoType() == 9) {
					String desc = shareModel.getNickName();
					if (!TextUtils.isEmpty(desc)) {
						// Only a non-empty nickname is formatted into share_desc. Otherwise
						// share_desc keeps whatever value the model already held.
						desc = String.format(context.getString(R.string.xkx_share_others_huangka), desc);
						shareModel.setShare_desc(desc);
					}
					new ShareHelper(this).shareToWeChat(false, captureBitmap, shareModel);
				} else {
					new ShareHelper(this).shareToWeChat(false, captureBitmap, shareModel);
					AnalyticsHelper.recordEvent(this, "videoShare", "weixin");
				}
				AnalyticsHelper.recordEvent(this, "Share", "weixin");
				break;
			case R.id.weixin_friends:
				// 分享到朋友圈
				shareModel.setChannel("weixinCircle");
				text = ApiConfig.getWeixinCircleShareText(this, shareModel);
				shareModel.setDescription(text);
				// Type 8 uses the typed WeChat call and skips the videoShare event, which is
				// recorded only for the other types.
				if (shareModel.getVideoType() == 8) {
					new ShareHelper(this).shareToWeChatByType(true, captureBitmap, shareModel, 2);
				} else {
					new ShareHelper(this).shareToWeChat(true, captureBitmap, shareModel);
					AnalyticsHelper.recordEvent(this, "videoShare", "weixinFriends");
				}
				AnalyticsHelper.recordEvent(this, "Share", "weixinFriends");
				break;
			case R.id.qq:
				// 分享到QQ
				shareModel.setChannel("qq");
				text = ApiConfig.getQqShareText(this, shareModel);
				String title = getResources().getString(R.string.app_name);
				shareModel.setDescription(text);
				shareModel.setTitle(title);
				new ShareHelper(this).shareToQq(shareModel);
				AnalyticsHelper.recordEvent(this, "videoShare", "qq");
				AnalyticsHelper.recordEvent(this, "Share", "qq");
				break;
			case R.id.qq_zone:
				// 分享到QQ空间
				shareModel.setChannel("qZone");
				text = ApiConfig.getQZoneShareText(this, shareModel);
				// formatPairText adds shareUrl to the QQ Zone text, while the plain QQ text is
				// passed on as returned.
				text = ApiConfig.formatPairText(this, text, shareUrl);
				title = getResources().getString(R.string.app_name);
				shareModel.setTitle(title);
				shareModel.setDescription(text);
				new ShareHelper(this).shareToQzone(shareModel);
				AnalyticsHelper.recordEvent(this, "videoShare", "qq_zone");
				AnalyticsHelper.recordEvent(this, "Share", "qq_zone");
				break;
			case R.id.sina_weibo:
				// 分享到微博
				shareModel.setChannel("weibo");
				// The Weibo text joins the channel text with a suffix resource filled with the
				// nickname, shareUrl and the download link. The same string serves as both text
				// and title.
				text = ApiConfig.formatPairText(this, ApiConfig.getWeiboShareText(this, shareModel), getResources().getString(R.string.xkx_share_weibo_video_suffix_txt, shareModel.getNickName(), shareUrl, ShareUrls.getShareDownloadUrl()));
				WBShareModle wbShareModel = new WBShareModle();
				wbShareModel.setHasText(true);
				wbShareModel.setText(text);
				wbShareModel.setTitle(text);
				// Type 8 sends a 480x480 PNG of the capture as the image. Other types send
				// shareUrl as the action URL with a 100x100 PNG thumbnail. Without a capture
				// bitmap, neither image is set.
				if (shareModel.getVideoType() == 8) {
					wbShareModel.setShareType(1);
					wbShareModel.setHasImage(true);
					if (captureBitmap != null) {
						wbShareModel.setBitmap(ShareHelper.bitmapToPng(Bitmap.createScaledBitmap(captureBitmap, 480, 480, true)));
					}
				} else {
					wbShareModel.setShareType(0);
					wbShareModel.setActionUrl(shareUrl);
					if (captureBitmap != null) {
						wbShareModel.setThumbImage(ShareHelper.bitmapToPng(Bitmap.createScaledBitmap(captureBitmap, 100, 100, true)));
					}
					AnalyticsHelper.recordEvent(this, "videoShare", "weibo");
				}
				new ShareHelper(this).shareToWeibo(wbShareModel);
				AnalyticsHelper.recordEvent(this, "Share", "weibo");
				break;
			case R.id.weixin_big_video:
				// 分享微信大视频
				AnalyticsHelper.recordEvent(context, "videoShare", "share_big_video");
				AnalyticsHelper.recordEvent(context, "Share", "share_big_video");
				shareModel.setChannel("weixin");
				// The local capture path overwrites the online cover set at the top of onClick. It
				// stays in shareModel until a later click resets the cover, which happens when
				// onlineImageUrl is non-empty.
				shareModel.setCover(capturePath);
				Intent intent = new Intent(context, ShareWeChatBigVideo.class);
				intent.putExtra("share_model", shareModel);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_bottom_in_login, R.anim.activity_bottom_out_login);
				break;
			case R.id.wxhb_share:
				shareModel.setChannel("weixinCircle");
				// The poster is only built when this is not a repeated fast click. The statistics below are
				// recorded either way.
				if (!FastClickDetector.isFastClick()) {
					// The poster cover is loaded from onlineImageUrl. On success, the mutable copy
					// is stored in coverBitmap before generateQrCode runs, because the QR task
					// reads it.
					FrescoImageHelper.loadImageWithDecodeType(this, onlineImageUrl, FrescoImageHelper.ImageDecodeType.AllTypeBitmp, new FrescoImageHelper.ImageLoadCallback() {
						@Override
						public void onSuccess(Bitmap bitmap) {
							coverBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
							generateQrCode();
						}


						@Override
						public void onFailure() {
							DarkToastUtil.showToast(ShareActivity.this, "生成海报失败");
						}
					});
					// This runs on the main thread inside this click, and onPostExecute cannot run
					// until the click returns, so the label is set before showQrCode snapshots the
					// layout.
					publisherNameText.setText("@" + nickName);
				}
				AnalyticsHelper.recordEvent(context, "videoShare", "share_playbill");
				AnalyticsHelper.recordEvent(context, "Share", "share_playbill");
				break;
		}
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
	}


	@Override
	protected void initData() {
	}


	private void finishShare() {
		// Used by both the back button and the hardware back key. It posts the finish string and
		// then closes this screen.
		EventBus.getDefault().post("finish");
		finish();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's down action is consumed; every other key falls through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finishShare();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ShareModel model) {
		if (model != null) {
			// The incoming model replaces the one from the intent, so later clicks share its
			// fields.
			shareModel = model;
			// When the shareWeixinCircle extra is set, each received model triggers the moments
			// button, which runs onClick with that model. This happens before the type-8 views are
			// hidden.
			if (shareToWeixinCircle)
				findViewById(R.id.weixin_friends).performClick();
			if (shareModel.getVideoType() == 8) {
				// 如果是拍照分享
				weixinBigVideoText.setVisibility(View.GONE);
				lastNoUseShareText.setVisibility(View.GONE);
				successText.setText("照片已发布至小咖秀");
			}
		}
	}


	@Override
	public void onRequestResult(HttpRequest request, RequestState response) {
		super.onRequestResult(request, response);

		// Only successful GetAdvRequest results reach the carousel; failures and other request
		// types are ignored here.
		if (response.isSuccess()) {
			if (request instanceof GetAdvRequest) {
				showAdCarousel((List<AdvModel>) response.payload);
			}
		}
	}


	@Override
	public void onRequestDone(HttpRequest request) {
	}


	/**
	 * 按音乐请求广告
	 */
	private void requestMusicAds(int pos, String musicid) {
		// pos is passed through StringConvertUtils.valueOf, while musicid goes in as received.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pos", StringConvertUtils.valueOf(pos));
		params.put("musicid", musicid);
		new GetAdvRequest().send(this, params).execute();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only bitmaps that are still alive are recycled. After a failed cover load,
		// rockCoverBitmap is the same object as captureBitmap.
		if (wxhbBitmap != null && !wxhbBitmap.isRecycled()) {
			wxhbBitmap.recycle();
		}
		if (rockCoverBitmap != null && !rockCoverBitmap.isRecycled()) {
			rockCoverBitmap.recycle();
		}
	}


	@Override
	public void onAdvItemClick(AdvItemModel advItemModel) {
	}


	private void showAdCarousel(List<AdvModel> advModels) {
		// Checks the same chain as hasNoAds, one step at a time. Only the first ad model and its
		// first item decide whether anything is shown.
		if (advModels.size() == 0) {
			return;
		}
		AdvModel advModel = advModels.get(0);
		if (advModel == null) {
			return;
		}
		List<AdvItemModel> listAdItemModels = advModel.listAdItemModel;
		if (listAdItemModels == null || listAdItemModels.size() == 0) {
			return;
		}
		AdvItemModel advItemModel = listAdItemModels.get(0);
		if (advItemModel != null) {
			// With an ad present, the success banner is hidden and the share items are pinned to
			// the bottom. addRule(BELOW, 0) clears the anchor to another view, so the bottom rule
			// applies on its own.
			successLayout.setVisibility(View.GONE);
			carouselViewPager.setAdvData(advModel, this, this, 2);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareItemLayout.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.BELOW, 0);
			shareItemLayout.setBackgroundColor(getResources().getColor(R.color.activity_bg_color));
			shareItemLayout.setLayoutParams(params);
		}
	}


	private boolean hasNoAds() {
		// Example: a list holding one AdvModel whose listAdItemModel is empty returns true, so
		// requestTopic fetches ads instead of showing the carousel.
		return advModels == null || advModels.size() == 0 || (advModels.get(0) == null || advModels.get(0).listAdItemModel == null || advModels.get(0).listAdItemModel.size() == 0 || advModels.get(0).listAdItemModel.get(0) == null);
	}


	private void generateQrCode() {
		// The task is kept in qrTask. The QR is built off the main thread and applied in
		// onPostExecute back on it.
		qrTask = new AsyncTask<Void, Integer, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return buildQrCode(params);
			}


			@Override
			protected void onPostExecute(Bitmap bitmap) {
				showQrCode(bitmap);
			}


			protected Bitmap buildQrCode(Void... params) {
				// Encodes shareUrl, which for type 8 is already the image page link because the
				// earlier click replaced it.
				Bitmap bitmap = QrCodeUtils.createQrCode(shareUrl, 123, 0xFF000000, 0, null);
				return bitmap;
			}


			protected void showQrCode(Bitmap bitmap) {
				if (bitmap != null) {
					// The cover and QR are set on the poster views, then wxhbLayout is snapshotted
					// into wxhbBitmap and shared as an image with the same true flag the moments
					// button passes. A null QR only shows a toast.
					videoCover.setImageBitmap(coverBitmap);
					qrCodeView.setImageBitmap(bitmap);
					wxhbBitmap = StorageUtil.captureView(wxhbLayout);
					new ShareHelper(ShareActivity.this).shareImageToWeChat(true, wxhbBitmap);
				} else {
					DarkToastUtil.showToast(ShareActivity.this, "生成二维码失败");
				}
			}
		}.execute();
	}
}
