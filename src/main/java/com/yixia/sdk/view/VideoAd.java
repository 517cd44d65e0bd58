/*
 * Full-screen video ad view on AdBaseVideo. It plays the ready item as a video anchored at the
 * lower left, with an ad label and a skip countdown shortened by the time already used. Clicks
 * pass the item's target fields to the AdFullListener and then report the click. A ReportPayload
 * set from outside supplies the red-target log parameters.
 */
package com.yixia.sdk.view;

import unnamed.AdFullListener;
import unnamed.LoadCallback;
import unnamed.AdSdkLogger;
import unnamed.AdManager.AdType;
import unnamed.ReportPayload;
import unnamed.SlideDirection;

public class VideoAd extends AdBaseVideo {

    public void setVideoListener(AdFullListener listener) {
        this.listener = listener;
    }

    @Override
    public LoadCallback getListener() {
        return listener;
    }

    @Override
    protected AdType getAdType() {
        return AdType.VIDEO;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    @Override
    protected void onAdReady() {
        if (currentItem != null) {
            displayIndex = currentItem.getSeconds();
            playVideo();
        }
    }

    @Override
    public void onResume() {
        startPreload();
    }

    @Override
    protected void onPlayStart() {
        showAtPosition(SlideDirection.LEFT_DOWN);
        // The countdown is the item's seconds minus useTime. For example, 15 seconds with a
        // useTime of 5 gives 10. If setUseTime is never called, useTime stays 0.
        int time = displayIndex - useTime;
        showSkipCountdown(time);
        AdSdkLogger.logDebug(logTag, "VideoAd_addIconView mSecond =" + displayIndex
                + " useTime =" + useTime + " time=" + time);
        showAdLabel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPreload();
        AdSdkLogger.logDebug(logTag, "VideoAd_onDestroy_removeAllViews()this" + this.toString());
    }

    @Override
    public void onAdClick() {
        if (listener != null) {
            listener.onFullClosed();
            if (currentItem != null) {
                listener.onFullFailed(currentItem.getTargetType(), currentItem.getTargetValue(),
                        currentItem.getTargetUrl(), currentItem.getIdeaId());
            }
        }
        reportClick();
    }

    public void setRedTarget(ReportPayload redTarget) {
        this.redTarget = redTarget;
    }

    @Override
    public String getRedTargetParams() {
        // setRedTarget must be called first, because redTarget is dereferenced here without a null
        // check.
        return redTarget.toLogString();
    }

    protected VideoAd() {
        // Passes null for the context, the user id and the size to the base class.
        super(null, null, null);
    }

    private AdFullListener listener;
    private int useTime; // 已使用的播放时长,从倒计时中扣除
    private ReportPayload redTarget;
    private static String logTag = "videoAdPause";
}
