/*
 * Shows a bottom share sheet for a ShareModel passed in the intent under "share_model" and sends
 * it to WeChat, WeChat Moments, Weibo, QQ, QQ Zone, the clipboard, a big-video share screen or a
 * QR-code poster shared to Moments. onCreate binds the buttons and picks which rows are visible,
 * reads the model to derive shareType, a negative videoType and the landing-page URL, then starts
 * getting a cover: a Fresco bitmap load when the model has a cover URL, or a background thread
 * that copies a bundled image to external storage. Two pieces of state are filled asynchronously:
 * shareBitmap, from the Fresco callback, and cover, from the worker thread. The QQ branches join
 * that thread before reading cover. Each click rewrites channel, title and description on the same
 * model object, hands it to ShareHelper, and then records analytics events.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.ShareModel;
import com.yixia.xiaokaxiu.model.WBShareModle;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;

import unnamed.ApiConfig;
import unnamed.ShareUrls;
import unnamed.FastClickDetector;
import unnamed.StorageUtil;
import unnamed.FrescoImageHelper;
import unnamed.CommonStringUtils;
import unnamed.QrCodeUtils;
import unnamed.ShareHelper;
import unnamed.AnalyticsHelper;
import unnamed.DarkToastUtil;

/**
 * Extends ShareBaseActivity and uses its shareModel and context fields. coverView and shareLayout
 * are public and never assigned in this class, so the cover preview and the type 9 layout capture
 * only happen when they are set elsewhere.
 */
public class SharePopBaseActivity extends ShareBaseActivity {

    private String tag = "SharePopActivity";

    /**
     * Copied from the model's share_type after the video type 9 override. Each channel branches on
     * it in the same way: 1–4 and 6 form one group, 5 is music, 7 is image, 9 has its own
     * handling, and any other value, 0 included, takes the video path.
     */
    public int shareType;
    /**
     * Holds the model's cover URL or, when that is empty, the local file path written by
     * prepareDefaultCover's thread. It becomes "" if that copy throws.
     */
    public String cover;
    public SimpleDraweeView coverView;
    public LinearLayout shareLayout;

    /**
     * shareH5Url is the link shared and copied. It is rebuilt in requestTopic for type 7, type 9
     * and the default case. shareSuffix is the download link appended to Weibo text, and appName
     * serves as the title for most channels.
     */
    public String shareH5Url, shareSuffix, appName;
    private String nickName;

    /**
     * Set from the Fresco callback as an RGB_565 copy, from the default drawable if that load
     * fails, or from a shareLayout capture for type 9. Recycled in onDestroy.
     */
    protected Bitmap shareBitmap;
    /**
     * Snapshot of the poster layout taken after the QR code is drawn. It is held only so onDestroy
     * can recycle it.
     */
    private Bitmap layoutBitmap;

    private TextView shareByTypeText;

    /**
     * qqLine1 and qqLine2 are alternative QQ buttons: the visibility rules show one and hide the
     * other, and onClick treats both the same.
     */
    private TextView qqLine1, qqLine2, wxhbShare, weixinBigVideo, textNull, textNull2;
    private LinearLayout wxhbLayout;
    private ImageView qrCode, wxhbStartImage;
    private SimpleDraweeView videoCover;
    private String scid, topic;
    private TextView publisherName;
    private AsyncTask<Void, Boolean, Bitmap> qrTask;
    /**
     * Worker started only when the model has no cover. awaitDefaultCover joins it before cover is
     * read.
     */
    private Thread coverThread;
    /**
     * Read from the "ShowWxhb" intent extra, default false. It turns on the poster and big-video
     * rows and the videoCover preview.
     */
    private boolean showWxhb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters. requestTopic writes to publisherName and shareByTypeText, which
        // requestShareInfo looks up first. finishIfNeeded reads the cover that requestTopic fills.
        // applyTypeLayout, run from requestTopic, can override the visibilities chosen here.
        requestShareInfo();

        requestTopic();

        finishIfNeeded();

        showCoverView();
    }

    @Override
    protected void initTopBar() {

    }

    /**
     * Wires every share button to onClick, caches the views the other methods touch, and chooses
     * between two row layouts based on the ShowWxhb extra.
     */
    private void requestShareInfo() {
        findViewById(R.id.weixin).setOnClickListener(this);
        findViewById(R.id.weixin_friends).setOnClickListener(this);
        findViewById(R.id.sina_weibo).setOnClickListener(this);
        qqLine1 = (TextView) findViewById(R.id.qq_line1);
        qqLine1.setOnClickListener(this);

        qqLine2 = (TextView) findViewById(R.id.qq_line2);
        qqLine2.setOnClickListener(this);

        findViewById(R.id.qq_line2).setOnClickListener(this);
        findViewById(R.id.qq_zone).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.copy_url).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);


        shareByTypeText = (TextView) findViewById(R.id.share_by_type_txt);
        qrCode = (ImageView) findViewById(R.id.QRcode);
        textNull = (TextView) findViewById(R.id.text_null);
        textNull2 = (TextView) findViewById(R.id.text_null2);
        wxhbShare = (TextView) findViewById(R.id.wxhb_share);
        videoCover = (SimpleDraweeView) findViewById(R.id.video_cover);
        wxhbLayout = (LinearLayout) findViewById(R.id.wxhb_layout);
        wxhbStartImage = (ImageView) findViewById(R.id.wxhb_start_image);
        publisherName = (TextView) findViewById(R.id.video_publisher_name);
        wxhbShare.setOnClickListener(this);
        weixinBigVideo = (TextView) findViewById(R.id.weixin_big_video);
        weixinBigVideo.setOnClickListener(this);

        showWxhb = getIntent().getBooleanExtra("ShowWxhb", false);
        // With the extra set, the poster and big-video entries appear, qqLine2 replaces qqLine1,
        // and both placeholder text views are hidden. Without it, the reverse layout is used.
        if (showWxhb) {
            wxhbShare.setVisibility(View.VISIBLE);
            // 大视频下载分享功能
            weixinBigVideo.setVisibility(View.VISIBLE);
            qqLine1.setVisibility(View.GONE);
            qqLine2.setVisibility(View.VISIBLE);
            textNull.setVisibility(View.GONE);
            textNull2.setVisibility(View.GONE);
        } else {
            wxhbShare.setVisibility(View.GONE);
            weixinBigVideo.setVisibility(View.GONE);
            qqLine1.setVisibility(View.VISIBLE);
            qqLine2.setVisibility(View.GONE);
            textNull.setVisibility(View.VISIBLE);
            textNull2.setVisibility(View.VISIBLE);
        }
    }

    protected void requestTopic() {
        // When no model is attached, this returns early. cover stays null and shareType stays 0,
        // so finishIfNeeded falls back to the default cover.
        shareModel = (ShareModel) getIntent().getExtras().getSerializable("share_model");
        if (shareModel == null)
            return;

        cover = shareModel.getCover();
        shareH5Url = shareModel.getShare_h5_url();
        shareSuffix = ShareUrls.getShareDownloadUrl();
        topic = shareModel.getTopic();
        nickName = shareModel.getNickName();
        publisherName.setText("@" + nickName);
        appName = getResources().getString(R.string.app_name);
        // A model whose video type is 9 is forced to share type 9, whatever share_type it came
        // with, so the switch below treats it that way.
        if (shareModel.getVideoType() == 9) {
            shareModel.setShare_type(9);
        }
        shareType = shareModel.getShare_type();
        // 根据shareType算出videoType
        switch (shareType) {
            case 1:
                shareModel.setVideoType(-1);
                break;
            case 2:
                shareModel.setVideoType(-2);
                break;
            case 3:
                shareModel.setVideoType(-3);
                break;
            case 4:
                shareModel.setVideoType(-4);
                break;
            case 5:
                shareModel.setVideoType(-5);
                break;
            case 6:
                shareModel.setVideoType(-6);
                break;
            case 7:
                shareModel.setVideoType(-7);
                scid = shareModel.getScid();
                shareH5Url = ShareUrls.getShareImagePageUrl(scid);
                shareModel.setShare_h5_url(shareH5Url);
                break;
            case 9:
                shareModel.setVideoType(-9);
                scid = shareModel.getScid();
                shareH5Url = ShareUrls.getShareVideoPageUrl(scid);
                shareModel.setShare_h5_url(shareH5Url);
                break;
            // Covers 0, 8 and any other value outside 1–7 and 9. videoType is left unchanged, and
            // the link becomes the video page for the model's scid.
            default:
                scid = shareModel.getScid();
                shareH5Url = ShareUrls.getShareVideoPageUrl(scid);
                shareModel.setShare_h5_url(shareH5Url);
                break;
        }

        // Runs after the switch, so it sees the rewritten videoType. Only share types that reach
        // the default case keep a positive videoType that can match case 1 there.
        updateShareHint();

        applyTypeLayout();
    }

    private void showCoverView() {
        // Acts only when both public fields are non-null and cover is non-empty. On the
        // default-cover path cover is still null at this point, because the worker thread has not
        // finished.
        if (coverView != null && shareLayout != null) {
            if (!StringUtils.isEmpty(cover)) {
                FrescoImageHelper.setUrl(coverView, cover);
            }
        }
    }

    /**
     * For image shares (type 7), shows the poster button, hides big video, shows qqLine1 and hides
     * wxhbStartImage. This applies whatever ShowWxhb said. Other types keep the layout chosen in
     * requestShareInfo.
     */
    private void applyTypeLayout() {
        if (shareModel.getShare_type() == 7) {
            wxhbShare.setVisibility(View.VISIBLE);
            // 大视频下载分享功能
            weixinBigVideo.setVisibility(View.GONE);
            qqLine1.setVisibility(View.VISIBLE);
            qqLine2.setVisibility(View.GONE);
            textNull.setVisibility(View.VISIBLE);
            textNull2.setVisibility(View.GONE);
            wxhbStartImage.setVisibility(View.GONE);
        }
    }

    protected void finishIfNeeded() {
        // TextUtils.isEmpty treats both null (no model) and "" as empty, so either one starts the
        // default-cover thread.
        if (TextUtils.isEmpty(cover)) {
            prepareDefaultCover();
        } else {
            // The videoCover preview is filled only when the poster row is visible.
            if (showWxhb) {
                FrescoImageHelper.setUrl(videoCover, cover);
            }

            // The load is asynchronous. A tap that arrives before the callback finds shareBitmap
            // null and uses the default drawable instead.
            FrescoImageHelper.loadImageWithDecodeType(SharePopBaseActivity.this, cover, FrescoImageHelper.ImageDecodeType.AllTypeBitmp, new FrescoImageHelper.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap arg0) {
                    // Copies to a mutable RGB_565 bitmap, which uses 2 bytes per pixel instead of
                    // 4 and drops alpha. The activity then owns its own bitmap and can recycle it
                    // in onDestroy.
                    shareBitmap = arg0.copy(Bitmap.Config.RGB_565, true);
                }

                @Override
                public void onFailure() {
                    // A failed load falls back to the bundled default share icon, so the share
                    // flows still get an image.
                    shareBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.event_share_default_icon);
                }
            });
        }
    }

    private void prepareDefaultCover() {
        // Runs off the UI thread because it may copy an asset to external storage. It writes only
        // cover, never shareBitmap, so onClick later decodes the default drawable for the image
        // shares.
        coverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Type 4 stores the bundled icon.png as commonproblemimgpath.png, while every
                    // other type stores event_share_default_icon.png as defaultShareImg.png. An
                    // existing file is reused, so the asset is copied only on the first run.
                    if (shareType == 4) {
                        if (!StorageUtil.isFileExists("/xiaokaxiu/commonproblemimgpath.png")) {
                            InputStream in = getClassLoader().getResourceAsStream(
                                    "assets/icon.png");
                            File file = StorageUtil.saveStream("/xiaokaxiu/",
                                    "commonproblemimgpath.png", in);
                            cover = file.getAbsolutePath();
                        } else {
                            // Builds the absolute path from the external storage root plus the
                            // same relative name that was checked above.
                            File file = new File(Environment.getExternalStorageDirectory()
                                    + "/xiaokaxiu/commonproblemimgpath.png");
                            cover = file.getAbsolutePath();
                        }
                    } else {
                        if (!StorageUtil.isFileExists("/xiaokaxiu/defaultShareImg.png")) {
                            InputStream in = getClassLoader().getResourceAsStream(
                                    "assets/event_share_default_icon.png");
                            File file = StorageUtil.saveStream("/xiaokaxiu/",
                                    "defaultShareImg.png",in);
                            // 初始化图片设置
                            cover = file.getAbsolutePath();
                        } else {
                            File file = new File(Environment.getExternalStorageDirectory()
                                    + "/xiaokaxiu/defaultShareImg.png");
                            cover = file.getAbsolutePath();
                        }
                    }

                } catch (Exception e) {
                    // Any failure, such as a missing asset or a storage write error, leaves cover
                    // as "". The QQ branches then pass that empty cover on.
                    cover = "";
                }
            }
        });
        coverThread.start();
    }

    /**
     * Blocks the caller until the cover thread ends. The join also makes the thread's write to
     * cover visible here. If no thread was started, it returns at once. On interruption it
     * restores the interrupt flag and carries on with whatever cover holds.
     */
    private void awaitDefaultCover() {
        Thread t = coverThread;
        if (t != null) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Type 9 shares a snapshot of shareLayout rather than the cover, replacing any Fresco
        // result on every tap.
        if ((shareModel.getShare_type() == 9)
                && (shareLayout != null)) {
            shareBitmap = StorageUtil.captureView(shareLayout);
        }

        // 如果取截图失败
        if (shareBitmap == null) {
            // Also covers the cases where the Fresco load is still running or the default-cover
            // path was taken, since neither leaves a bitmap in shareBitmap.
            shareBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.event_share_default_icon);
        }

        switch (v.getId()) {
            case R.id.weixin:
                shareModel.setChannel("weixin");
                String timelineShareText = ApiConfig.getWeixinShareText(this, shareModel);

                shareModel.setDescription(timelineShareText);
                // The last argument selects the kind of WeChat message ShareHelper builds: 4 for
                // the 1–4 and 6 group, 3 for music, 2 for images.
                if (shareType == 1
                        || shareType == 2
                        || shareType == 3
                        || shareType == 4
                        || shareType == 6) {
                    new ShareHelper(this).shareToWeChatByType(false, shareBitmap, shareModel,
                            4);
                } else if (shareType == 5) {
                    // For music, the title becomes the app name when there are no actors.
                    // Otherwise the actors replace the description just set.
                    if (CommonStringUtils.isEmpty(shareModel.getMusicActors())) {
                        shareModel.setTitle(appName);
                        new ShareHelper(this).shareToWeChatByType(false, shareBitmap, shareModel,
                                3);
                    } else {
                        shareModel.setDescription(shareModel.getMusicActors());
                        new ShareHelper(this).shareToWeChatByType(false, shareBitmap, shareModel,
                                3);
                    }
                } else if (shareType == 7) {
                    new ShareHelper(this).shareToWeChatByType(false, shareBitmap, shareModel,
                            2);
                } else if (shareType == 9) {
                    // Title starts as appName. The description was set to timelineShareText above,
                    // so the title switches to that text only when the description reads empty.
                    shareModel.setTitle(appName);
                    if (TextUtils.isEmpty(shareModel.description)) {
                        shareModel.setTitle(timelineShareText);
                    }
                    // The type 9 description is built from a string resource filled with the
                    // publisher's nickname.
                    shareModel.setShare_desc(String.format(getResources()
                            .getString(R.string.xkx_share_others_huangka), shareModel
                            .getNickName()));
                    new ShareHelper(this).shareToWeChat(false, shareBitmap, shareModel);
                } else {
                    shareModel.setTitle(appName);
                    new ShareHelper(this).shareToWeChat(false, shareBitmap, shareModel);
                }
                // Each channel logs a category event (4 common problem, 1 and 6 event, 0 video, 5
                // music) and then always logs the generic "Share" event.
                if (shareType == 4) {
                    AnalyticsHelper.recordEvent(getApplicationContext(), "CommonProblemShare",
                            "weixin");
                }
                if (shareType == 1
                        || shareType == 6) {
                    AnalyticsHelper.recordEvent(getApplicationContext(), "EventShare",
                            "weixin");
                }
                if (shareType == 0) {
                    AnalyticsHelper.recordEvent(this, "videoShare", "weixin");
                }
                if (shareType == 5) {
                    AnalyticsHelper.recordEvent(context, "MusicShare", "微信");
                }

                AnalyticsHelper.recordEvent(this, "Share", "weixin");
                break;

            case R.id.weixin_friends:
                shareModel.setChannel("weixinCircle");
                String circleShareText = ApiConfig.getWeixinCircleShareText(this, shareModel);
                shareModel.setDescription(circleShareText);
                if (shareType == 1
                        || shareType == 2
                        || shareType == 3
                        || shareType == 4
                        || shareType == 6) {
                    // Same grouping as the WeChat branch, with true selecting Moments instead of a
                    // chat.
                    new ShareHelper(this).shareToWeChatByType(true, shareBitmap, shareModel,
                            4);
                } else if (shareType == 5) {
                    if (CommonStringUtils.isEmpty(shareModel.getMusicActors())) {
                        new ShareHelper(this).shareToWeChatByType(true, shareBitmap, shareModel,
                                3);
                    } else {
                        shareModel.setDescription(shareModel.getMusicActors());
                        new ShareHelper(this).shareToWeChatByType(true, shareBitmap, shareModel,
                                3);
                    }
                } else if (shareType == 7) {
                    new ShareHelper(this).shareToWeChatByType(true, shareBitmap, shareModel,
                            2);
                } else if (shareType == 9) {
                    // Unlike the chat branch, type 9 here keeps an existing description and fills
                    // it with the Moments text only when it is empty.
                    shareModel.setTitle(appName);
                    if (TextUtils.isEmpty(shareModel.description)) {
                        shareModel.setDescription(circleShareText);
                    }
                    new ShareHelper(this).shareToWeChatByType(true, shareBitmap, shareModel,
                            2);
                } else {
                    new ShareHelper(this).shareToWeChat(true, shareBitmap, shareModel);
                }
                if (shareType == 4) {
                    AnalyticsHelper.recordEvent(getApplicationContext(), "CommonProblemShare",
                            "weixinFriends");
                }
                if (shareType == 1
                        || shareType == 6) {
                    AnalyticsHelper.recordEvent(getApplicationContext(), "EventShare",
                            "weixinFriends");
                }

                if (shareType == 0) {
                    AnalyticsHelper.recordEvent(this, "videoShare", "weixinFriends");
                }

                if (shareType == 5) {
                    AnalyticsHelper.recordEvent(context, "MusicShare", "朋友圈");
                }

                AnalyticsHelper.recordEvent(this, "Share", "weixinFriends");
                break;

            case R.id.sina_weibo:
                shareModel.setChannel("weibo");
                // The guard runs after setChannel. A rapid repeat tap therefore still updates the
                // channel, but shares nothing and records no analytics.
                if (FastClickDetector.isFastClick()) {
                    break;
                }
                WBShareModle weiboShareModel = new WBShareModle();
                String weiboShareText = ApiConfig.getWeiboShareText(this, shareModel);
                // Type 5 keeps the base text. Types 0 and 7 append nickname, link and download
                // link. Type 9 appends nickname and download link only, because its link travels
                // as the action URL. All others append link and download link.
                if (shareType != 5) {
                    if (shareType != 0 && shareType != 7) {
                        if (shareType == 9) {
                            weiboShareText = ApiConfig.formatPairText(this, weiboShareText,
                                    getResources().getString(
                                            R.string.xkx_share_weibo_video_huangka,
                                            shareModel.nickName, shareSuffix));
                        } else {
                            weiboShareText = ApiConfig.formatPairText(this, weiboShareText,
                                    getResources().getString(
                                            R.string.xkx_share_weibo_suffix_txt, shareH5Url,
                                            shareSuffix));
                        }
                    } else {
                        weiboShareText = ApiConfig.formatPairText(this, weiboShareText,
                                getResources().getString(
                                        R.string.xkx_share_weibo_video_suffix_txt,
                                        shareModel.nickName, shareH5Url, shareSuffix));
                    }
                }

                // 1–4, 6 and 7 send an image post (share type 1). 5 sends a music card (share type
                // 3) with a 50x50 thumbnail. 9 and everything else send a web-page card (share
                // type 0) with a 100x100 thumbnail and shareH5Url as the action URL.
                switch (shareType) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 7: {
                        weiboShareModel.setHasText(true);
                        weiboShareModel.setText(weiboShareText);
                        weiboShareModel.setHasImage(true);
                        // The full-size share image is converted with bitmapToPng. It is non-null
                        // here thanks to the fallback at the top of onClick.
                        weiboShareModel
                                .setBitmap(ShareHelper.bitmapToPng(shareBitmap));
                        weiboShareModel
                                .setShareType(1);
                        ShareHelper shareHelper = new ShareHelper(this);
                        shareHelper.shareToWeibo(weiboShareModel);
                        break;
                    }
                    case 5: {
                        weiboShareModel.setHasText(true);
                        weiboShareModel.setText(weiboShareText);
                        weiboShareModel.setTitle(shareModel.getTitle());
                        if (CommonStringUtils.isNotEmpty(shareModel.getMusicActors())) {
                            weiboShareModel.setDescription(shareModel
                                    .getMusicActors());
                        }
                        // The music card links to the model's share_music_url. Its description is
                        // set only when actors exist.
                        weiboShareModel.setDataUrl(shareModel.getShare_music_url());
                        weiboShareModel
                                .setThumbImage(ShareHelper.bitmapToPng(
                                        Bitmap.createScaledBitmap(shareBitmap, 50, 50, true)));
                        weiboShareModel
                                .setShareType(3);
                        ShareHelper shareHelper = new ShareHelper(this);
                        shareHelper.shareToWeibo(weiboShareModel);
                        break;
                    }
                    // Handled exactly like the default case below.
                    case 9: {
                        weiboShareModel.setTitle(weiboShareText);
                        weiboShareModel
                                .setThumbImage(ShareHelper.bitmapToPng(
                                        Bitmap.createScaledBitmap(shareBitmap, 100, 100, true)));
                        weiboShareModel.setActionUrl(shareH5Url);
                        weiboShareModel
                                .setShareType(0);
                        weiboShareModel.setText(weiboShareText);
                        weiboShareModel.setHasText(true);
                        ShareHelper shareHelper = new ShareHelper(this);
                        shareHelper.shareToWeibo(weiboShareModel);
                        break;
                    }
                    default: {
                        weiboShareModel.setTitle(weiboShareText);
                        weiboShareModel
                                .setThumbImage(ShareHelper.bitmapToPng(
                                        Bitmap.createScaledBitmap(shareBitmap, 100, 100, true)));
                        weiboShareModel.setActionUrl(shareH5Url);
                        weiboShareModel
                                .setShareType(0);
                        weiboShareModel.setText(weiboShareText);
                        weiboShareModel.setHasText(true);
                        ShareHelper shareHelper = new ShareHelper(this);
                        shareHelper.shareToWeibo(weiboShareModel);
                        break;
                    }
                }

                if (shareType == 4) {
                    AnalyticsHelper.recordEvent(getApplicationContext(), "CommonProblemShare",
                            "weibo");
                }
                if (shareType == 1
                        || shareType == 6) {
                    AnalyticsHelper.recordEvent(getApplicationContext(), "EventShare",
                            "weibo");
                }
                if (shareType == 0) {
                    AnalyticsHelper.recordEvent(getApplicationContext(), "videoShare", "weibo");
                }
                if (shareType == 5) {
                    AnalyticsHelper.recordEvent(context, "MusicShare", "微博");
                }

                AnalyticsHelper.recordEvent(getApplicationContext(), "Share", "weibo");
                break;

            case R.id.qq_line2:
            case R.id.qq_line1:
                shareModel.setChannel("qq");
                String qqShareText = ApiConfig.getQqShareText(this, shareModel);

                // Waits so that cover holds the final local path. On a first run this can block
                // the UI thread while the asset is being copied.
                awaitDefaultCover();
                String qqCover = "";
                if ((CommonStringUtils.isNotEmpty(cover)) && cover.startsWith("https")) {
                    qqCover = cover.replace("https://", "http://");
                }
                // 若https替换为http还是为空，使用cover
                shareModel.setCover((CommonStringUtils.isNotEmpty(qqCover)) ? qqCover : cover);

                if (shareType == 1
                        || shareType == 2
                        || shareType == 3
                        || shareType == 4
                        || shareType == 6) {
                    shareModel.setTitle(appName);
                    shareModel.setDescription(qqShareText);
                } else if (shareType == 5) {
                    // For music, the title is the QQ text. The description changes only when
                    // actors exist; otherwise it keeps any value left from an earlier tap.
                    shareModel.setTitle(qqShareText);
                    if (CommonStringUtils.isNotEmpty(shareModel.getMusicActors())) {
                        shareModel.setDescription(shareModel.getMusicActors());
                    }
                } else if (shareType == 7) {
                    shareModel.setTitle(appName);
                    shareModel.setDescription(qqShareText);
                } else if (shareType == 9) {
                    shareModel.setTitle(appName);
                    // Type 9 keeps an existing description, possibly one written by an earlier
                    // WeChat tap, and falls back to the QQ text only when it is empty.
                    if (TextUtils.isEmpty(shareModel.description)) {
                        shareModel.setDescription(qqShareText);
                    }
                } else {
                    shareModel.setTitle(appName);
                    shareModel.setDescription(qqShareText);
                }

                ShareHelper qq = new ShareHelper(this);
                qq.shareToQq(shareModel);
                if (shareType == 4) {
                    AnalyticsHelper.recordEvent(getApplicationContext(), "CommonProblemShare",
                            "qq");
                }
                if (shareType == 1
                        || shareType == 6) {
                    AnalyticsHelper.recordEvent(getApplicationContext(), "EventShare", "qq");
                }
                if (shareType == 0) {
                    AnalyticsHelper.recordEvent(getApplicationContext(), "videoShare", "qq");
                }
                if (shareType == 5) {
                    AnalyticsHelper.recordEvent(context, "MusicShare", "qq");
                }

                AnalyticsHelper.recordEvent(getApplicationContext(), "Share", "qq");
                break;

            case R.id.qq_zone:
                shareModel.setChannel("qZone");
                String QQShareText = ApiConfig.getQZoneShareText(this, shareModel); // 分享文案
                // The QQ Zone text with shareH5Url attached serves as the description for most
                // types. Music uses the plain text as its title, and type 9 uses it only as the
                // fallback description.
                String QQShareTimeline = ApiConfig.formatPairText(this, QQShareText, shareH5Url);

                awaitDefaultCover();
                String qZoneCover = "";
                if ((CommonStringUtils.isNotEmpty(cover)) && cover.startsWith("https")) {
                    qZoneCover = cover.replace("https://", "http://");
                }
                // 若https替换为http还是为空，使用cover
                shareModel.setCover((CommonStringUtils.isNotEmpty(qZoneCover)) ? qZoneCover : cover);

                if (shareType == 1
                        || shareType == 2
                        || shareType == 3
                        || shareType == 4
                        || shareType == 6) {
                    shareModel.setTitle(appName);
                    shareModel.setDescription(QQShareTimeline);
                } else if (shareType == 5) {
                    shareModel.setTitle(QQShareText);
                    if (CommonStringUtils.isNotEmpty(shareModel.getMusicActors())) {
                        shareModel.setDescription(shareModel.getMusicActors());
                    }
                } else if (shareType == 7) {
                    shareModel.setTitle(appName);
                    shareModel.setDescription(QQShareTimeline);
                } else if (shareType == 9) {
                    shareModel.setTitle(appName);
                    if (TextUtils.isEmpty(shareModel.description)) {
                        shareModel.setDescription(QQShareText);
                    }
                } else {
                    shareModel.setTitle(appName);
                    shareModel.setDescription(QQShareTimeline);
                }

                ShareHelper qZone = new ShareHelper(this);
                qZone.shareToQzone(shareModel);
                if (shareType == 4) {
                    AnalyticsHelper.recordEvent(getApplicationContext(), "CommonProblemShare",
                            "qq_zone");
                }
                if (shareType == 1
                        || shareType == 6) {
                    AnalyticsHelper.recordEvent(getApplicationContext(), "EventShare",
                            "qq_zone");
                }
                if (shareType == 0) {
                    AnalyticsHelper.recordEvent(getApplicationContext(), "videoShare",
                            "qq_zone");
                }
                if (shareType == 5) {
                    AnalyticsHelper.recordEvent(context, "MusicShare", "QQ空间");
                }

                AnalyticsHelper.recordEvent(getApplicationContext(), "Share", "qq_zone");
                break;

            case R.id.weixin_big_video:
                String isDownLoad = shareModel.getIsDownLoad();
                // A value of "1" on someone else's video shows a refusal toast. Any other value,
                // or the viewer's own video, goes on to the big-video screen.
                if (!TextUtils.isEmpty(isDownLoad) && isDownLoad.equals("1") && !shareModel.isOwn()) {
                    DarkToastUtil.showToast(context, "对方不允许下载视频");
                } else {

                    if (shareType == 0) {
                        AnalyticsHelper.recordEvent(context, "videoShare", "share_big_video");
                    }
                    AnalyticsHelper.recordEvent(context, "Share", "share_big_video");
                    shareModel.setChannel("weixin");
                    Intent intent = new Intent(SharePopBaseActivity.this,
                            ShareWeChatBigVideo.class);
                    intent.putExtra("share_model", shareModel);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_bottom_in_login,
                            R.anim.activity_bottom_out_login);
                    // Calls super.finish so the overridden finish does not replace the slide
                    // transition set just above with its own fade.
                    super.finish();
                }
                break;

            case R.id.wxhb_share: // 开始生成二维码分享朋友圈
                shareModel.setChannel("weixinCircle");
                // Only poster generation is guarded against fast repeats. The analytics below are
                // recorded on every tap.
                if (!FastClickDetector.isFastClick()) {
                    generateQrCode();
                }

                if (shareType == 0) {
                    AnalyticsHelper.recordEvent(context, "videoShare", "share_playbill");
                }

                AnalyticsHelper.recordEvent(context, "Share", "share_playbill");
                break;

            case R.id.copy_url:
                ClipboardManager clipboardManagerCopy = (ClipboardManager)
                        getSystemService(CLIPBOARD_SERVICE);
                // Copies the current shareH5Url, which for types 7, 9 and the default case is the
                // URL rebuilt in requestTopic.
                clipboardManagerCopy.setPrimaryClip(ClipData.newPlainText(null, shareH5Url));
                if (clipboardManagerCopy.hasPrimaryClip()) {
                    clipboardManagerCopy.getPrimaryClip().getItemAt(0).getText();
                    // The toast and analytics run only when the clipboard reports a clip. The
                    // sheet closes either way.
                    DarkToastUtil.showToastRes(getApplicationContext(), R.string.text_url_copy);
                    if (shareType == 4) {
                        AnalyticsHelper.recordEvent(getApplicationContext(), "CommonProblemShare",
                                "copyLink");
                    }
                    if (shareType == 1
                            || shareType == 6) {
                        AnalyticsHelper.recordEvent(getApplicationContext(), "EventShare",
                                "copyLink");
                    }
                    if (shareType == 5) {
                        AnalyticsHelper.recordEvent(context, "MusicShare", "复制链接");
                    }

                    if (shareType == 0) {
                        AnalyticsHelper.recordEvent(getApplicationContext(), "videoShare",
                                "copyLink");
                    }

                    AnalyticsHelper.recordEvent(getApplicationContext(), "Share", "copyLink");
                }
                finish();
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        // Every close path goes through here and gets the fade-in and push-bottom-out animation,
        // except the big-video hand-off, which calls super.finish directly.
        super.finish();
        overridePendingTransition(android.R.anim.fade_in,
                R.anim.push_bottom_out);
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

    /**
     * 更新邀请好友参与合演提示
     */
    private void updateShareHint() {
        // The hint changes only when a logged-in member (id > 0) is the video's publisher.
        // Example: current id 42, model memberid 42 and videoType 1 give the co-performance
        // invitation text, while videoType -3 gives "分享至:". Otherwise the view keeps its layout
        // text.
        if (ShareUrls.getCurrentMemberId() > 0
                && shareModel.memberid == ShareUrls.getCurrentMemberId()) {
            switch (shareModel.videoType) {
                case 1: {
                    shareByTypeText.setText("邀请好友参加合演:");
                    break;
                }
                default: {
                    shareByTypeText.setText("分享至:");
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null and isRecycled checks stop a second recycle and cover bitmaps that were never
        // created.
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
        }
        if (layoutBitmap != null) {
            if (!layoutBitmap.isRecycled()) {
                layoutBitmap.recycle();
            }
        }
    }

    // 生成二维码图片
    private void generateQrCode() {
        // doInBackground builds the QR code on a worker thread. onPostExecute runs on the main
        // thread, which the view capture and the share require.
        qrTask = new AsyncTask<Void, Boolean, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                return generateQrBitmap(params);
            }

            @Override
            protected void onPostExecute(Bitmap qrBitmap) {
                showQrCode(qrBitmap);
            }

            protected Bitmap generateQrBitmap(Void... params) {
                // Encodes shareH5Url as a 123-pixel black QR code. A null result is reported to
                // the user in showQrCode.
                Bitmap qrBitmap = QrCodeUtils
                        .createQrCode(shareH5Url, 123, Color.BLACK, 0, null);
                return qrBitmap;
            }

            protected void showQrCode(Bitmap qrBitmap) {
                if (qrBitmap != null) {
                    qrCode.setImageBitmap(qrBitmap);
                    // The capture runs right after the QR image is set, so the snapshot is taken
                    // of wxhbLayout as it stands at that moment. The snapshot is then shared to
                    // Moments as a plain image.
                    layoutBitmap = StorageUtil.captureView(wxhbLayout);
                    ShareHelper shareHelper = new ShareHelper(SharePopBaseActivity.this);
                    shareHelper.shareImageToWeChat(true, layoutBitmap);
                } else {
                    DarkToastUtil.showToast(SharePopBaseActivity.this, "生成二维码失败");
                }
            }
        };
        // Each guarded tap creates and starts a new task and overwrites qrTask.
        qrTask.execute();
    }
}
