/*
 * Runs a video ad over a live stream. onResume starts the download receiver, and once an item is
 * picked onAdReady takes its seconds as the countdown length and plays or downloads the video.
 * When playback starts, the skip countdown and the ad label are added. A click closes the ad and
 * hands the item's target to the AdRenderListener, and a red target, if set, goes out with the
 * request.
 */
package com.yixia.sdk.view;

import unnamed.AdManager.AdType;
import unnamed.AdRenderListener;
import unnamed.LoadCallback;
import unnamed.ReportPayload;

public class LiveAd extends AdBaseVideo {
    private AdRenderListener liveListener;
    private ReportPayload redTarget;

    protected LiveAd() {
        super(null, null, null);
    }

    public void setLiveListener(AdRenderListener listener) {
        liveListener = listener;
    }

    @Override
    public LoadCallback getListener() {
        return liveListener;
    }

    @Override
    protected AdType getAdType() {
        return AdType.LIVE;
    }

    @Override
    protected void onAdReady() {
        displayIndex = currentItem.getSeconds();
        playVideo();
    }

    @Override
    public void onResume() {
        startPreload();
    }

    @Override
    protected void onPlayStart() {
        showSkipCountdown(displayIndex);
        showAdLabel();
    }

    @Override
    public void onDestroy() {
        stopPreload();
        removeAllViews();
    }

    @Override
    public void onAdClick() {
        if (liveListener != null) {
            liveListener.onRenderClosed();
            if (currentItem != null && currentItem.getTargetValue() != null) {
                liveListener.onRenderFailed(currentItem.getTargetType(),
                        currentItem.getTargetValue(), currentItem.getTargetUrl(), currentItem.getPackageName());
            }
        }
        reportClick();
    }

    // 红包跳转参数
    public void setRedTarget(ReportPayload redTarget) {
        this.redTarget = redTarget;
    }

    @Override
    public String getRedTargetParams() {
        return redTarget == null ? null : redTarget.toLogString();
    }

}
