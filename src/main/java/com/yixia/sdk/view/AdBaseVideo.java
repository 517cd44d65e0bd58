/*
 * Adds video playback to the base ad view for the LIVE, VIDEO and SPLASH types: it decides whether
 * an item's video is already on disk, then either plays it or downloads it first. playVideo is the
 * entry point. When the file exists and the cache flag is set, startVideo adds the player with its
 * callbacks and a cover frame, and startPlayback plays the file. Otherwise the downloader fetches
 * the file, and its success callback sets videoCached and calls onAdReady, which a subclass such
 * as LiveAd uses to call playVideo again. Player callbacks then drive the countdown, the listener
 * notifications and the release of the player.
 */
package com.yixia.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.sdk.view.player.VideoPlayer;
import com.yixia.sdk.view.progressbar.CircularProgress;

import java.io.File;

import unnamed.AdClickListener;
import unnamed.AdFullListener;
import unnamed.AdLifecycleListener;
import unnamed.AdManager.AdType;
import unnamed.AdRenderListener;
import unnamed.AdSize;
import unnamed.AdVideoDownloadListener;
import unnamed.DownloadStateStore;
import unnamed.FileNameUtils;
import unnamed.FileUtil;
import unnamed.AdSdkLogger;
import unnamed.MaterialLoader;
import unnamed.MaterialResult;
import unnamed.SlideDirection;
import unnamed.StorageManager;
import unnamed.VideoDownloader;

/**
 * Video base class
 */
public abstract class AdBaseVideo extends AdBaseView {

    /**
     * Created once in the constructor, but added to this layout only when startVideo attaches its
     * callbacks.
     */
    private VideoPlayer videoPlayer;
    /**
     * Set to this view in initPlayer; releasePlayer checks it before releasing the player.
     */
    private ViewGroup rootView;
    /**
     * Countdown length in seconds; LiveAd sets it from the item's seconds before calling
     * playVideo.
     */
    protected int displayIndex;
    /**
     * Cover image showing a frame of the video; hidden when the player reports onAdShow.
     */
    protected ImageView frameView;
    /**
     * Holds the downloaded videos, each named by the MD5 of the item's logo URL plus .mp4.
     */
    protected File mediaDir;
    /**
     * Becomes true after the first onAdClickThrough callback, so the countdown and skip UI are set
     * up once per view.
     */
    protected volatile boolean initialized;
    protected volatile boolean started;
    private CircularProgress loadingView;
    /**
     * Absolute path of the cached .mp4, set by playVideo only once the file is found;
     * startPlayback does nothing while it is empty.
     */
    private String videoPath;
    /**
     * Held per video ad instance. It is set by the download callbacks and by the size check
     * in playVideo, and startPlayback only plays while it is true.
     */
    protected volatile boolean videoCached;
    private static String logTag = "videoAdPause";

    /**
     * Downloader for the video file; each initPreloader call replaces its listener.
     */
    private VideoDownloader preloader;

    /**
     * The superclass constructor has already run initAd, so adType is set when initPlayer builds
     * the player and decides on the image view.
     */
    public AdBaseVideo(Context context, String slotId, AdSize adSize) {
        super(context, slotId, adSize);
        mediaDir = new File(StorageManager.getInstance().getDirectory(StorageManager.StorageType.MEDIA));
        initialized = false;
        initPlayer();
    }

    public String getmVideoPath() {
        return videoPath;
    }

    public void setmVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public boolean isStarted() {
        return started;
    }

    private void initPlayer() {
        rootView = this;
        videoPlayer = new VideoPlayer(context, adType, adSize);
        // LIVE ads get their full-size image view here, because checkAndLoad builds it only for
        // SPLASH and BANNER.
        if (adType == AdType.LIVE) {
            initImageView();
        }
        initPreloader();

    }

    private void initPreloader() {
        if (preloader == null) {
            preloader = new VideoDownloader(context, adType);
        }
        preloader.setListener(new AdVideoDownloadListener() {

            // On success this ad's cache flag becomes true before onAdReady runs, so a later
            // startPlayback can play.
            @Override
            public void onDownloadSuccess() {
                videoCached = true;
                onAdReady();
                hideLoading();
            }

            // A failed download ends the ad through onAdEnd, which closes the listener of the
            // current type, and then removes the spinner.
            @Override
            public void onDownloadFailed() {
                videoCached = false;
                onAdEnd();
                hideLoading();
            }

        });
    }

    /**
     * Wires the player's lifecycle callbacks to this ad and then adds the player as a child;
     * startVideo calls it only while isStarted is false.
     */
    private void setupPlayerListener() {
        videoPlayer.setmPlayerCallBack(new AdLifecycleListener() {

            @Override
            public void onAdShow() {
                hideLoading();
                if (frameView != null) {
                    frameView.setVisibility(GONE);
                }

            }

            @Override
            public void onAdClose() {
                currentItem.onVideoStart(AdBaseVideo.this);
            }

            // For LIVE and VIDEO this rewinds the player, notifies onAdStart and reports
            // completion to the item; SPLASH ignores it.
            @Override
            public void onAdSkip() {
                if (adType == AdType.LIVE || adType == AdType.VIDEO) {
                    AdSdkLogger.logDebug(AdBaseVideo.logTag, "setOnCompletionListener start");
                    if (videoPlayer != null) {
                        videoPlayer.resetPlayPosition();
                    }
                    onAdStart();
                    if (currentItem != null) {
                        currentItem.onVideoComplete(AdBaseVideo.this);
                    }
                }
            }

            @Override
            public void onAdClickThrough() {
                // prepare and start only once
                if (!initialized) {
                    onPlayPrepare();
                    onPlayStart();
                    // Inside this branch the flag is false, so the toggle always sets it to true.
                    initialized = !initialized;
                }

                // This runs on every call, not just the first, and tells the listener of the
                // current type that the ad is showing; NATIVE and BANNER get nothing here.
                if (adType == AdType.SPLASH) {
                    AdClickListener L = (AdClickListener) getListener();
                    if (L != null) {
                        L.onClickStart();
                    }
                } else if (adType == AdType.LIVE) {
                    AdRenderListener L = (AdRenderListener) getListener();
                    if (L != null) {
                        L.onRenderShown();
                    }
                } else if (adType == AdType.VIDEO) {
                    AdFullListener L = (AdFullListener) getListener();
                    if (L != null) {
                        L.onFullShown();
                    }
                }

            }

            @Override
            public void onAdFinish() {
                // Ends the ad for its type and then frees the player's media resources.
                onAdEnd();
                releasePlayer();
            }

        });
        addView(videoPlayer);
    }

    private void releasePlayer() {
        if (videoPlayer != null && rootView != null) {
            videoPlayer.release();
        }
    }

    protected void playVideo() {
        setVisibility(VISIBLE);
        // Without a current item or logo URL the size check below is skipped, and the cache flag
        // keeps whatever value it held before.
        String thumbUrl = "";
        if (currentItem != null) {
            thumbUrl = currentItem.getLogoUrl();
        }
        // Starts loading the bottom image before any video cache check, so it is requested whether
        // the video plays now or is downloaded first.
        loadImageAd();
        String baseName = "";
        if (!TextUtils.isEmpty(thumbUrl)) {
            Long totalSize = DownloadStateStore.getInstance(context).getSize(thumbUrl);
            Long currentSize = DownloadStateStore.getInstance(context).getFinishedValue(thumbUrl);
            // The logo URL's MD5 names the cached file, so the same URL always maps to the same
            // file in mediaDir.
            baseName = FileNameUtils.md5(thumbUrl);
            // 对总大小和currentSize(表中的大小)做比较 ==》如果是小于totalSize的1/10,就认为已经下载
            if ((totalSize - currentSize) < (totalSize / 10)) {
                videoCached = true;
            }
        }
        if (videoPlayer != null) {
            // The view's tag must be null or an Integer, or this cast throws ClassCastException;
            // its value is copied onto the player.
            Integer status = (Integer) getTag();
            videoPlayer.setTag(status);
        }
        // Playing from disk needs both the file and the cache flag. Otherwise a download starts,
        // and LIVE and VIDEO show the spinner until a callback hides it.
        if (FileUtil.existsWithBaseName(mediaDir.getAbsolutePath(), baseName) && videoCached) {
            setmVideoPath(mediaDir.getAbsolutePath() + File.separator + baseName + ".mp4");
            startVideo();
            if (isSkip()) {
                startPlayback();
            } else {
                startPlayback();
            }
        } else {
            // The download uses the same URL and base name, so the finished file lands where the
            // existence check above looks for it.
            preloader.startDownload(thumbUrl, baseName);
            preloader.scheduleCountdown(0);
            if (adType == AdType.LIVE || adType == AdType.VIDEO) {
                showLoading();
            }
        }
    }

    /**
     * Places the item's source image under the video area and adds the corner icon. currentItem
     * must be non-null, since it is read without a check; load errors are ignored.
     */
    protected void loadImageAd() {
        String srcImg = currentItem.getSourceImgUrl();
        if (!TextUtils.isEmpty(srcImg)) {
            MaterialLoader.getInstance().load(srcImg, new MaterialLoader.MaterialCallback() {
                @Override
                public void onSuccess(MaterialResult.MaterialSuccess result) {
                    imageView.setImageURI(Uri.parse(result.uri));
                    // The ad height becomes the image's top margin, which pushes the image below a
                    // video area of that height.
                    int bottomMargin = adSize.getHeight();
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    layoutParams.topMargin = bottomMargin;
                    imageView.setLayoutParams(layoutParams);
                    imageView.setTag("BOTTOM_IMAGE");
                    addView(imageView);
                    showAtPosition(SlideDirection.RIGHT_DOWN);
                }

                @Override
                public void onError(MaterialResult.MaterialError err) {

                }
            });
        }
    }

    /**
     * Takes a frame with MediaMetadataRetriever and shows it in an ImageView of the ad's size,
     * covering the player until onAdShow hides it. The retriever is released in finally even when
     * setDataSource throws, and that exception still reaches the caller.
     */
    protected void showVideoFrame(String videoPath) {
        frameView = new ImageView(context);
        layoutParams = new RelativeLayout.LayoutParams(adSize.getWidth(), adSize.getHeight());
        frameView.setLayoutParams(layoutParams);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap bitmap = retriever.getFrameAtTime();
            frameView.setImageBitmap(bitmap);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        addView(frameView);
    }

    /**
     * Nothing plays unless the path is non-empty and this ad's cache flag is true.
     */
    protected void startPlayback() {
        if (!TextUtils.isEmpty(getmVideoPath()) && videoCached) {
            videoPlayer.startPlay(getmVideoPath());
        }
    }

    /**
     * Attaches the player and adds a cover frame for VIDEO and LIVE, and for SPLASH items whose
     * source type is 2.
     */
    private void startVideo() {
        if (!isStarted()) {
            String videoPath = getmVideoPath();
            setupPlayerListener();
            if (adType == AdType.VIDEO
                    || adType == AdType.LIVE
                    || (adType == AdType.SPLASH && currentItem.getSourceType() == 2)) {
                showVideoFrame(videoPath);
            }
        }
    }

    /**
     * Centers a 60dp spinner. Example: with an ad width of 360 and a density of 2 the spinner is
     * 120 px wide, so leftMargin is (360 - 120) / 2 = 120.
     */
    private void showLoading() {
        loadingView = new CircularProgress(context);
        layoutParams = new RelativeLayout.LayoutParams((int) (60 * density),
                (int) (60 * density));
        layoutParams.leftMargin = (adSize.getWidth() - ((int) (60 * density))) / 2;
        layoutParams.topMargin = (adSize.getHeight() - ((int) (60 * density))) / 2;
        loadingView.setLayoutParams(layoutParams);
        addView(loadingView);
    }

    /**
     * Only hides the spinner; the view stays attached to the layout.
     */
    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent word) {

        switch (word.getAction()) {
            case MotionEvent.ACTION_UP:
                if (isNetworkAvailable()) {
                    onAdClick();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(word);
    }

    @Override
    protected void onPlayPrepare() {
        super.onPlayPrepare();
        adController.startCountdown(1000);
    }

    @Override
    protected void onAdReady() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        AdSdkLogger.logDebug(logTag, "AdBaseVideo_onDestroy");
    }

    @Override
    public void onAdClick() {
    }

    /**
     * Makes sure a downloader exists and registers its receiver; LiveAd calls this from onResume
     * and pairs it with stopPreload in onDestroy.
     */
    protected void startPreload() {
        if (preloader == null) {
            initPreloader();
        }
        preloader.registerReceiver();
    }

    protected void stopPreload() {
        if (preloader != null) {
            preloader.unregisterReceiver();
        }
    }

    @Override
    protected abstract AdType getAdType();

    @Override
    public abstract <T> T getListener();

}
