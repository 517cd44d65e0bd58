/*
 * RelativeLayout that hosts one FullVideoView, sizes it at construction from the ad type and size,
 * and forwards playback events to an AdLifecycleListener. setmPlayerCallBack must be called before
 * startPlay or any MediaPlayer event, because the listeners and the progress checker call the
 * callback without a null check. startPlay sets the source, starts playback, seeks to the position
 * held in the view tag and schedules ProgressChecker. ProgressChecker polls every 100 ms until
 * playback passes 1 percent, then reports onAdShow. Completion pauses and resets the stored
 * position, errors and fatal info codes report onAdFinish, and release stops polling and playback.
 */
package com.yixia.sdk.view.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.yixia.sdk.view.FullVideoView;

import unnamed.AdLifecycleListener;
import unnamed.AdManager.AdType;
import unnamed.AdSize;
import unnamed.AppPreferences;
import unnamed.AdDeviceInfo.DeviceInfo;
import unnamed.AdSdkLogger;
import unnamed.ScreenSizeUtil;

public class VideoPlayer extends RelativeLayout {

    public VideoPlayer(Context context, AdType adType, AdSize adSize) {
        super(context);
        this.context = context;
        this.adType = adType;
        this.adSize = adSize;
        this.init();
    }

    private void init() {
        handler = new Handler();
        progressChecker = new ProgressChecker();
        initView();
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    private void initView() {
        videoView = new FullVideoView(context);
        // Splash ads fill the screen width and scale the height to the ad size's aspect ratio.
        // Without an ad size, the view fills the whole screen.
        if (adType == AdType.SPLASH) {
            if (this.adSize != null) {
                videoWidth = ScreenSizeUtil.getScreenWidth(context);
                // Multiplies before dividing, e.g. screen width 1080, ad 1080x1920 gives 1920. The
                // result is then capped at the screen height.
                videoHeight = ScreenSizeUtil.getScreenWidth(context) * this.adSize.getHeight()
                        / this.adSize.getWidth();
                if (videoHeight > ScreenSizeUtil.getScreenHeight(context)) {
                    videoHeight = ScreenSizeUtil.getScreenHeight(context);
                }
            } else {
                videoWidth = ScreenSizeUtil.getScreenWidth(context);
                videoHeight = ScreenSizeUtil.getScreenHeight(context);
            }
        } else {
            videoWidth = ScreenSizeUtil.getScreenWidth(context);
            // Other ad types use 16:9 at screen width. Dividing first truncates: a width of 1080
            // gives 1080/16 = 67, and 67 × 9 = 603, not 607.
            videoHeight = videoWidth / 16 * 9;
        }
        videoView.setVideoHeight(videoHeight);
        videoView.setVideoWidth(videoWidth);
        setupListeners();
        addView(videoView);
        AdSdkLogger.logDebug("VideoPlayer", "sdk player initadSize =" + this.adSize
                + "adtype = " + adType);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setupListeners() {
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnErrorListener(errorListener);
        // The info listener is registered only from API 17 upward, so on older devices buffering
        // and info codes are not handled here.
        if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setOnInfoListener(infoListener);
        }
    }

    public void startPlay(String videoUrl) {
        if (!TextUtils.isEmpty(videoUrl)) {
            // Any string starting with http, which includes https, is treated as a network URI.
            // Anything else is opened as a local file path.
            if (videoUrl.startsWith("http") || videoUrl.startsWith("https")) {
                videoView.setVideoURI(Uri.parse(videoUrl));
            } else {
                videoView.setVideoPath(videoUrl);
            }

            videoView.setVisibility(View.VISIBLE);
            videoView.start();
            AdSdkLogger.logDebug("VideoPlayer", "sdk startPlayadsize=" + this.adSize
                    + "adtype =" + adType);

            // The callback's onAdClose fires on every start with a non-empty URL. The first
            // progress check is queued 100 ms later.
            playerCallback.onAdClose();
            scheduleProgressCheck(100);
            // If the view tag is set, it must be an Integer holding the millisecond offset to
            // resume from. With no tag, playback seeks to 0.
            int seekPosition = getTag() == null ? 0 : ((Integer) getTag()).intValue();
            videoView.seekTo(seekPosition);

        }
    }

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Completion pauses, writes 0 to the saved position in AppPreferences, and then
            // reports onAdSkip.
            pausePlayback();
            resetPlayPosition();
            playerCallback.onAdSkip();

        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The player starts as soon as it is prepared, then onAdClickThrough is reported.
            mp.start();
            playerCallback.onAdClickThrough();
        }
    };
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            playerCallback.onAdFinish();
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;

        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int arg1, int arg2) {
            AdSdkLogger.logError("VideoPlayer", "OnInfoListener  " + arg1 + "   " + arg2);
            // Error and seek/interleave codes end the ad, and buffering start pauses. Buffering
            // end resumes. Unlisted codes return false as unhandled.
            switch (arg1) {
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                case MediaPlayer.MEDIA_ERROR_IO:
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    playerCallback.onAdFinish();
                    break;
                case MediaPlayer.MEDIA_INFO_UNKNOWN:
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    pauseVideo();
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    videoView.start();
                    break;
                default:
                    return false;
            }
            return true;
        }
    };

    private void pausePlayback() {
        videoView.pause();
    }

    public void release() {
        // Pending checks are removed first so that ProgressChecker no longer reads the view once
        // playback is stopped.
        handler.removeCallbacks(progressChecker);
        if (videoView != null) {
            videoView.pause();
            videoView.stopPlayback();
            AdSdkLogger.logDebug("VideoPlayer", "sdk stopPlayAndRelease");
        }
    }

    public void resetPlayPosition() {
        AppPreferences.getDefault().putInt(videoKey, 0);
    }

    private void pauseVideo() {
        pausePlayback();
    }

    public void scheduleProgressCheck(int rightNow) {
        // The argument is the delay, in milliseconds, before the next progress check.
        handler.postDelayed(progressChecker, rightNow);
    }

    public void setmPlayerCallBack(AdLifecycleListener playerCallback) {
        this.playerCallback = playerCallback;
    }

    public AdLifecycleListener getPlayerCallBack() {
        return playerCallback;
    }

    class ProgressChecker implements Runnable {
        int currentPosition;
        int duration;

        @Override
        public void run() {
            currentPosition = videoView.getCurrentPosition();
            duration = videoView.getDuration();
            // This is an integer percentage of playback. For example, 300 ms into a 15000 ms video
            // gives 2.
            int time = (currentPosition * 100 / duration);
            AdSdkLogger.logDebug("VideoPlayer", "currentPosition = " + currentPosition);
            AdSdkLogger.logDebug("VideoPlayer", "duration = " + duration);
            AdSdkLogger.logDebug("VideoPlayer", "time = " + time);
            // The next check is posted before the threshold test. removeCallbacks below cancels it
            // once the threshold is reached.
            handler.postDelayed(progressChecker, 100);
            // This fires once playback passes 1 percent, that is at 2 percent or more, and then
            // polling stops until the next scheduleProgressCheck.
            if (time > 1) {
                handler.removeCallbacks(progressChecker);
                playerCallback.onAdShow();

            }
        }
    }

    protected FullVideoView videoView;
    private Context context;
    /**
     * The handler is static, so each new VideoPlayer replaces the handler that every instance
     * posts to and clears.
     */
    protected static Handler handler;
    protected int videoWidth;
    protected int videoHeight;
    private String videoKey;
    private ProgressChecker progressChecker;
    private AdLifecycleListener playerCallback;
    private AdType adType;
    private AdSize adSize;

}
