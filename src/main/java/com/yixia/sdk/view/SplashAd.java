/*
 * Splash-screen ad view built on AdBaseVideo. initPlayer requests an ad, and once one is ready,
 * onAdReady shows it as an image or a video depending on its source type. When playback starts,
 * the view is anchored at the upper left, takes the stored skip-button style and counts down from
 * the item's seconds. Clicks notify the AdClickListener with the item's target fields and then
 * report the click. onResume starts preloading and onDestroy stops it.
 */
package com.yixia.sdk.view;

import android.content.Context;

import unnamed.AdClickListener;
import unnamed.AdIconOverlay.Style;
import unnamed.AdManager.AdType;
import unnamed.AdSize;
import unnamed.LoadCallback;
import unnamed.SlideDirection;

public class SplashAd extends AdBaseVideo {

    public SplashAd(Context context, String appUserId, AdSize adSize) {
        super(context, appUserId, adSize);
        this.adSize = adSize;
    }

    @Override
    public LoadCallback getListener() {
        return listener;
    }

    public void setSplashListener(AdClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected AdType getAdType() {
        return AdType.SPLASH;
    }

    public Style getSkipBtnStyle() {
        return skipBtnStyle;
    }

    public void setSkipBtnStyle(Style skipBtnStyle) {
        this.skipBtnStyle = skipBtnStyle;
    }

    @Override
    protected void onAdReady() {
        if (currentItem != null) {
            int type = currentItem.getSourceType();
            // The item's seconds are kept in displayIndex so that onPlayStart can start the skip
            // countdown from them.
            displayIndex = currentItem.getSeconds();
            // 类型 1 加载图片,其余播放视频
            if (type == 1) {
                loadImage();
            } else {
                setmIsSkip(true);
                playVideo();
            }
        }
    }

    @Override
    protected void onPlayStart() {
        showAtPosition(SlideDirection.LEFT_UP);
        adController.setStyle(getSkipBtnStyle());
        showSkipCountdown(displayIndex);
    }

    @Override
    public void onAdClick() {
        if (listener != null) {
            listener.onClickDone();
            notifyEnabled = false;
            if (currentItem != null) {
                listener.onClickFailed(currentItem.getTargetType(), currentItem.getTargetValue(),
                        currentItem.getTargetUrl(), currentItem.getIdeaId());
            }
        }
        // This runs whether or not a listener is set, so every click is reported.
        reportClick();
    }

    @Override
    public void onResume() {
        startPreload();
    }

    @Override
    public void onDestroy() {
        stopPreload();
    }

    public void initPlayer() {
        requestAd();
    }

    private AdClickListener listener;
    private Style skipBtnStyle; // 跳过按钮样式
}
