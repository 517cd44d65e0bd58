/*
 * Runs the launch screen and decides when to hand over to the main screen. One handler message,
 * StartMainActivity, is the only exit: it is queued as a 7-second fallback, then rescheduled or
 * removed by the launch video, the static cover, the ad SDK callbacks, the skip button and
 * onPause, and the finished flag lets only the first delivery call finishLaunch. With the ad SDK
 * flag on, a SplashAd view is added and its callbacks end the splash; otherwise a cached local
 * video plays, or else a cached cover image is shown. A cover or ad click that carries a known
 * push type sends the main message at once and StartAwakeActivity one second later, which opens
 * the awake screen with the parsed push fields.
 */
package com.yixia.xiaokaxiu.controllers.activity.common;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jit.video.CustomTextureVideoView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.sdk.view.SplashAd;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.appawake.AppAwakeActivity;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.model.VideoAndAudioModel;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import unnamed.AdClickListener;
import unnamed.AdEntity;
import unnamed.AdIconOverlay;
import unnamed.AdSdkConfig;
import unnamed.AdSize;
import unnamed.CommonUtils;
import unnamed.DataCache;
import unnamed.DeviceInfo;
import unnamed.FrescoImageHelper;
import unnamed.LocationFetcher;
import unnamed.Logger;
import unnamed.ShareUrls;
import unnamed.StorageUtil;
import unnamed.StringConvertUtils;

public class SplashActivity extends SXBaseActivity {
    // handler 消息
    private final byte StartMainActivity = 0;
    /**
     * The main-screen code doubles as the timeout, so several copies can be queued at once;
     * onHandlerMessage and the finished flag make the extra ones harmless.
     */
    private final byte StartAwakeActivity = 1;

    /**
     * Set by finishLaunch and checked in onHandlerMessage, so the main screen starts and this
     * activity finishes only once.
     */
    private boolean finished = false;
    private boolean pushHandled = false;            // 只处理第一次广告点击
    /**
     * Filled by handleAdJson or handleCoverClick and read when StartAwakeActivity is handled; the
     * cover path sets only type and id, so the other two stay null unless an ad click set them.
     */
    private String pushType;
    private String pushId;
    private String pushEventId;
    private String pushShowType;

    private SplashAd splashAd;
    private RelativeLayout splashLayout;

    private LocationFetcher launchHelper;
    private CustomTextureVideoView launchVideoView;
    private SimpleDraweeView coverImage;
    private Button skipButton;
    private RelativeLayout videoParent;

    @Override
    protected void initTopNav() {
        setContentView(R.layout.activity_splash);
        splashLayout = findViewById(R.id.splash_lay);
        coverImage = findViewById(R.id.iv_splash);
        // False means the cover has not been clicked; handleCoverClick casts this tag to Boolean
        // and sets it true so only the first click is handled.
        coverImage.setTag(false);
        launchVideoView = findViewById(R.id.videoview);
        skipButton = findViewById(R.id.splash_skip_bt);

        videoParent = findViewById(R.id.video_view_parent_rl);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        // Fallback deadline: with nothing else ending the splash, the main screen opens after 7000
        // ms.
        handler.sendEmptyMessageDelayed(StartMainActivity, 7000);

        // Without the ad SDK the launch media is shown here; if it throws, a 1000 ms exit is
        // queued, which fires before the 7-second fallback.
        if (!AdSdkConfig.isOpenSdkName()) {
            try {
                showLaunchMedia();
                launchAwake();
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessageDelayed(StartMainActivity, 1000);
            }
        }
    }

    /**
     * 显示启动封面
     * 优先显示启动视频（如果有）
     */
    private void showLaunchMedia() {
        if (!playLaunchVideo()) {
            showLaunchCover();
        }
    }

    /**
     * 尝试播放启动视频
     */
    private boolean playLaunchVideo() {
        // The video plays only from a local file whose path is built from the cached URL; a cached
        // URL whose file does not exist returns false, and the static cover is used.
        String launchVideoUrl = DataCache.getInstance().getString("KEY_LAUNCH_VIDEO");
        if (!TextUtils.isEmpty(launchVideoUrl)) {
            VideoAndAudioModel videoAndAudioModel = VideoAndAudioModel.setVideoModel("", "", "", launchVideoUrl, "", "", "", "");
            String videoLocalPath = StorageUtil.getBaseDir() + "xiaokaxiu/" + videoAndAudioModel.getMediaFileName();

            File videoFile = new File(videoLocalPath);
            if (!videoFile.exists()) {
                return false;
            }

            videoParent.setVisibility(View.VISIBLE);
            launchVideoView.setVisibility(View.VISIBLE);
            launchVideoView.setVideoPath(videoLocalPath);
            launchVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    launchVideoView.start();
                    // Once playback starts, the fallback is dropped, so the splash then ends
                    // through completion, error, the skip button or onPause, however long the
                    // video runs.
                    handler.removeMessages(StartMainActivity);
                }
            });
            launchVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    handler.sendEmptyMessageDelayed(StartMainActivity, 0);
                }
            });
            launchVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // A playback error ends the splash at once instead of waiting.
                    handler.sendEmptyMessageDelayed(StartMainActivity, 0);
                    return false;
                }
            });
            skipButton.setVisibility(View.VISIBLE);

            return true;
        }

        return false;
    }

    /**
     * 显示静态启动封面图
     */
    private void showLaunchCover() {
        String launchCoverTime = DataCache.getInstance().getString("KEY_LAUNCH_COVER_DISPLAY_TIME");
        // The cached time is in seconds: "3" gives 3000 ms, and any result of 0 or less becomes
        // 1000 ms.
        int delayTime = StringConvertUtils.parseInt(launchCoverTime) * 1000;
        if (delayTime <= 0) {
            delayTime = 1 * 1000;
        }
        // Replaces the 7-second fallback with the cover time even when no cover URL is cached, so
        // the splash then ends after that time.
        handler.removeMessages(StartMainActivity);
        handler.sendEmptyMessageDelayed(StartMainActivity, delayTime);
        String launchCoverUrl = DataCache.getInstance().getString("KEY_LAUNCH_COVER");
        // The skip button is shown and the cover made clickable only when a cover URL exists.
        if (StringUtils.isNotEmpty(launchCoverUrl)) {
            skipButton.setVisibility(View.VISIBLE);

            FrescoImageHelper.setUrl(coverImage, launchCoverUrl);
            coverImage.setOnClickListener(this);
        }
    }

    @Override
    protected void initTopBar() {

    }

    @Override
    protected void initData() {
        if (AdSdkConfig.isOpenSdkName()){
            // The ad view is sized to the full screen and starts hidden; it becomes visible only
            // in onClickStart.
            splashAd = new SplashAd(this,ShareUrls.SPLASH_AD_ID,new AdSize( DeviceInfo.getScreenWidth(),DeviceInfo.getScreenHeight()));
            splashAd.setSkipBtnStyle(AdIconOverlay.Style.LARGE_STYLE);
            splashAd.initPlayer();
            splashAd.setVisibility(View.GONE);

            pushHandled = false;
            splashLayout.addView(splashAd);
            splashAd.setSplashListener(new AdClickListener() {
                @Override
                public void onError(Throwable e) {
                    Logger.info("adSDK", "splash onLoadFailed: " + e.getLocalizedMessage());
                    // A failed ad load ends the splash at once instead of waiting for the
                    // fallback.
                    handler.sendEmptyMessage(StartMainActivity);
                }

                @Override
                public void onLoaded(List<AdEntity.AdItem> result) {
                    Logger.info("adSDK", "splash onLoadSucceeded");
                }

                @Override
                public void onClickStart() {
                    // The fallback is removed while the ad shows, so the splash then ends through
                    // onClickDone, onError, onPause or a click with a known type.
                    handler.removeMessages(StartMainActivity);
                    splashAd.setVisibility(View.VISIBLE);
                    coverImage.setVisibility(View.GONE);
                    Logger.info("adSDK", "splash onAdShow");
                    getWindow().setBackgroundDrawableResource(R.color.transparent);
                    launchAwake();
                }

                @Override
                public void onClickFailed(int type, String toUrl, String tracking,String traceId) {
                    Logger.info("adSDK", "splash onAdClick  i: " + type + "  s: " + toUrl);
                    // The numeric click type becomes the push type, and the URL string is parsed
                    // as a JSON object holding the push fields.
                    handleAdJson(StringConvertUtils.valueOf(type), toUrl);
                }

                @Override
                public void onClickDone() {
                    Logger.info("adSDK", "splash onAdClosed");
                    handler.sendEmptyMessage(StartMainActivity);
                }
            });
        }else {
            // The skip button gets its listener only in non-SDK mode; in SDK mode the ad view is
            // given its own skip style instead.
            skipButton.setOnClickListener(this);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!AdSdkConfig.isOpenSdkName()) {
            launchVideoView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!AdSdkConfig.isOpenSdkName()) {
            launchVideoView.pause();
        }

        // Any pause, including the one caused by starting the main screen, sends the main message;
        // after finishLaunch the finished flag turns it into a no-op.
        handler.sendEmptyMessage(StartMainActivity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_splash:
                handleCoverClick();

                break;
            case R.id.splash_skip_bt:
                skipButton.setVisibility(View.GONE);
                handler.sendEmptyMessage(StartMainActivity);

                break;
        }
    }

    private void handleAdJson(String type, String json) {
        try {
            // Only the first ad click with a non-empty type is used; pushHandled stays true even
            // if the JSON parse then throws, so later clicks are ignored.
            if (!TextUtils.isEmpty(type)&& !pushHandled) {
                pushHandled = true;
                pushType = StringConvertUtils.valueOf(type);
                JsonObject appPushData = new Gson().fromJson(json, JsonElement.class).getAsJsonObject();
                // Missing or JSON-null keys become empty strings, so these three fields are not
                // null after this path succeeds.
                pushId = (appPushData.get("dataStr") != null && !appPushData.get("dataStr").isJsonNull()) ? appPushData.get("dataStr").getAsString() : "";
                pushShowType = (appPushData.get("showType") != null && !appPushData.get("showType").isJsonNull()) ? appPushData.get("showType").getAsString() : "";
                pushEventId = (appPushData.get("eventId") != null && !appPushData.get("eventId").isJsonNull()) ? appPushData.get("eventId").getAsString() : "";
                // For a known type the main screen opens now and the awake screen one second
                // later, after the main screen has been started.
                if (AppPushActivity.isKnownType(StringConvertUtils.parseInt(pushType)) && !isFinishing()) {
                    handler.sendEmptyMessage(StartMainActivity);
                    handler.sendEmptyMessageDelayed(StartAwakeActivity, 1 * 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void handleCoverClick() {
        String appPushJson = DataCache.getInstance().getStringOrDefault("KEY_LAUNCH_COVER_DATA", "");

        Logger.debug("xiaokaxiu", "splash launch data" + appPushJson);

        // The tag check makes only the first cover click count, even when the stored data then
        // fails to parse.
        if (!StringUtils.isEmpty(appPushJson) && !(Boolean) coverImage.getTag()) {
            coverImage.setTag(true);
            try {
                JsonElement jsonElement = new JsonParser().parse(appPushJson);
                JsonObject jsonObject = CommonUtils.asJsonObject(jsonElement);

                if (jsonObject != null) {
                    pushType = CommonUtils.getJsonString(jsonObject, "type");
                    pushId = CommonUtils.getJsonString(jsonObject, "id");


                    // Same exit as the ad path: main message now, awake message one second later,
                    // and only for a known, non-empty type while the activity is still alive.
                    if (!isFinishing() && !StringUtils.isEmpty(pushType) && AppPushActivity.isKnownType(StringConvertUtils.parseInt(pushType))) {
                        handler.sendEmptyMessage(StartMainActivity);
                        handler.sendEmptyMessageDelayed(StartAwakeActivity, 1 * 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("xiaokaxiu", "splash launch data jsonerror:" + e.toString());
            }
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case StartMainActivity:
                if (!finished)
                    finishLaunch();
                break;
            case StartAwakeActivity:
                // Runs with whatever push fields were set, after finishLaunch has already started
                // the main screen and called finish.
                AppAwakeActivity.launchAwake(context, pushType, pushId, pushShowType, pushEventId);
                break;
        }
    }

    private synchronized void finishLaunch() {
        // The flag is set first and any queued fallback removed, so later pause or timeout
        // messages do nothing.
        finished = true;
        handler.removeMessages(StartMainActivity);
        skipButton.setVisibility(View.GONE);

        goToMain();
        finish();
    }

    private void goToMain() {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released in both modes; in SDK mode the video view was never given a path.
        launchVideoView.release();

        // splashAd exists only in SDK mode, hence the null check before removing it.
        if (splashAd != null) {
            splashLayout.removeView(splashAd);
        }
    }

    @Override
    protected void removeHandlerMessages() {

    }

    private void launchAwake() {
        if (launchHelper == null) {
            launchHelper = new LocationFetcher(context);
        }
        launchHelper.startLocation();
    }
}
