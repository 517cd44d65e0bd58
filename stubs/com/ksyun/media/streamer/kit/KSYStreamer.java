/*
 * Stand-in for the Kingsoft Cloud KSY streamer SDK (com.ksyun.media.streamer, native), which no registry serves.
 * It answers as a working device does, without capturing or encoding anything: starting the camera
 * preview reports the camera ready (1000), and starting a stream reports it open (0). Settings are
 * kept where the app reads them back; the rest have nothing to act on.
 */
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.filter.imgtex.ImgTexMixer;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYStreamer {
    private static final int INFO_CAMERA_INIT_DONE = 1000;
    private static final int INFO_OPEN_STREAM_SUCCESS = 0;

    private final GLRender glRender = new GLRender();
    private final ImgTexFilterMgt imgTexFilterMgt = new ImgTexFilterMgt();
    private final ImgTexMixer imgTexMixer = new ImgTexMixer();
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private int encodeMethod;
    private boolean frontCamera = true;

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    public KSYStreamer(Context context) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnLogEventListener(StatsLogReport.OnLogEventListener listener) {
    }

    public void setUrl(String url) {
    }

    public void updateUrl(String url) {
    }

    public void startCameraPreview() {
        if (onInfoListener != null) {
            onInfoListener.onInfo(INFO_CAMERA_INIT_DONE, 0, 0);
        }
    }

    public void stopCameraPreview() {
    }

    public void startStream() {
        if (onInfoListener != null) {
            onInfoListener.onInfo(INFO_OPEN_STREAM_SUCCESS, 0, 0);
        }
    }

    public void setEncodeMethod(int encodeMethod) {
        this.encodeMethod = encodeMethod;
    }

    public int getVideoEncodeMethod() {
        return encodeMethod;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return imgTexFilterMgt;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public ImgTexMixer getImgTexMixer() {
        return imgTexMixer;
    }

    public void setPreviewFps(float fps) {
    }

    public void setTargetFps(float fps) {
    }

    public void setVideoKBitrate(int initVideoBitrate, int maxVideoBitrate, int minVideoBitrate) {
    }

    public void setAudioKBitrate(int audioBitrate) {
    }

    public void setIFrameInterval(float interval) {
    }

    public void setPreviewResolution(int resolution) {
    }

    public void setTargetResolution(int resolution) {
    }

    public void setAudioSampleRate(int sampleRate) {
    }

    public void setRotateDegrees(int degrees) {
    }

    public void setDisplayPreview(GLSurfaceView view) {
    }

    public void setEnableStreamStatModule(boolean enable) {
    }

    public void enableDebugLog(boolean enable) {
    }

    public void setFrontCameraMirror(boolean mirror) {
    }

    public void setEnableImgBufBeauty(boolean enable) {
    }

    public void setAudioOnly(boolean audioOnly) {
    }

    public void showWaterMarkLogo(String path, float x, float y, float w, float h, float alpha) {
    }

    public void hideWaterMarkLogo() {
    }

    public void setVoiceVolume(float volume) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void release() {
    }
}
