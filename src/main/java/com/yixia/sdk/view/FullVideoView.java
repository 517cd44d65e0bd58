/*
 * Extends VideoView so its measured size can be fixed to a set video width and height; until both
 * are positive it measures like a default view.
 */
package com.yixia.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import unnamed.AdSdkLogger;

public class FullVideoView extends VideoView {


    private int videoWidth;
    private int videoHeight;

    public FullVideoView(Context context) {
        super(context);
    }

    public FullVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with 640 and 360 set, the view measures 640 by 360 whatever the parent allows.
        // With either value at 0, getDefaultSize takes the spec size for AT_MOST and EXACTLY, and
        // 0 for UNSPECIFIED.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            width = videoWidth;
            height = videoHeight;
        }
        setMeasuredDimension(width, height);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * The new width takes effect on the next measure pass; no layout is requested here.
     */
    public void setVideoWidth(int videoWidth) {
        AdSdkLogger.logDebug("FullVideoView", "setVideoWidth:" + videoWidth);
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        AdSdkLogger.logDebug("FullVideoView","setVideoHeight:" + videoHeight);
        this.videoHeight = videoHeight;
    }
}
