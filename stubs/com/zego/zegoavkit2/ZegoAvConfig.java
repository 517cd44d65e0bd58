/*
 * Stand-in for the ZEGO AVKit2 live-streaming SDK (com.zego.zegoavkit2, native), which no registry serves:
 * the video settings of the engine, of which the app reads the encode size.
 */
package com.zego.zegoavkit2;

public class ZegoAvConfig {
    private int videoEncodeResolutionWidth;
    private int videoEncodeResolutionHeight;

    public void setVideoEncodeResolution(int width, int height) {
        videoEncodeResolutionWidth = width;
        videoEncodeResolutionHeight = height;
    }

    public int getVideoEncodeResolutionWidth() {
        return videoEncodeResolutionWidth;
    }

    public int getVideoEncodeResolutionHeight() {
        return videoEncodeResolutionHeight;
    }
}
