// Stand-in for the native video-edit library's Java face (com.yixia.videoedit, a native engine that
// no registry serves). It answers as a device without the engine: nothing is loaded, played,
// rendered or written; scenes and projects are not created, thumbnails are not taken, durations
// are 0, the optional features are unsupported, and no callback is ever called.
// The thumbnail getter gives solid white frames of the asked size and the file's duration (in us) as
// Android's MediaMetadataRetriever reads it; the webp encoder writes its first frame's JPEG bytes as is.
package com.yixia.videoedit.nativeAPI;

import android.media.MediaMetadataRetriever;
import android.view.Surface;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YXVideoEditInterface {

    public interface IYXPlayCallback {
        void notifyPlayCompleted();
    }

    public interface IYXNativeMsgNotify {
        void nativeMsgNotify(int curitem, int msgid);
    }

    private static YXVideoEditInterface instance;

    public static synchronized YXVideoEditInterface getInstance() {
        if (instance == null) {
            instance = new YXVideoEditInterface();
        }
        return instance;
    }

    public void init() {
    }

    public void destroy() {
    }

    public void SetVideoEditCallBack(IYXVideoEditCallBack callBack) {
    }

    public void setPlaybackCallback(IYXPlayCallback callback) {
    }

    public void setNativeMsgNotify(IYXNativeMsgNotify notify) {
    }

    public boolean isSupportGLSL30() {
        return false;
    }

    public boolean isSupportHighResolutionRecord() {
        return false;
    }

    public void setUseHardwareEncoding(boolean hardware) {
    }

    public boolean createScene(String[] videoPaths, String[] imagePaths, String[][] options, int sceneType) {
        return false;
    }

    public boolean restoreProject(String projectPath) {
        return false;
    }

    public void createRecordScene(String musicPath) {
    }

    public boolean setClipFitMode(int clip, int mode) {
        return false;
    }

    public int addMultiBackGroundMusic(String path, float offset, float trimIn, float trimOut) {
        return -1;
    }

    public void deleteMultiMusicClip(int index) {
    }

    public void setBackGroundMusicVolume(float volume) {
    }

    public void setVideoVolume(float volume) {
    }

    public void setShakeBGMTrimIn(float trimIn) {
    }

    public void saveShakeFilter() {
    }

    public void cancelShakeFilter() {
    }

    public void changeCameraFilter(String filterId, String filterPath) {
    }

    public void changeCameraFilterParamFlt(String name, float value) {
    }

    public boolean openAutoFocus(int cameraFacing, float x, float y, float theta) {
        return false;
    }

    public void closeLogo() {
    }

    public void renderInit(Surface surface, int width, int height) {
    }

    public void renderDestroy() {
    }

    public void play(float startTime, float duration, int width, int height) {
    }

    public void pause() {
    }

    public float getCurrentPlayProgress() {
        return 0;
    }

    public float getSequenceDuration() {
        return 0;
    }

    public void compile(int start, float duration, String outputPath, int width, int height) {
    }

    public void reverseCompile(float startTime, float endTime, String outputPath, int width, int height) {
    }

    private String thumbnailVideo;

    public void initThumbnailGetter(String videoPath, int width, int height) {
        thumbnailVideo = videoPath;
    }

    public long getThumbnailVideoDuration() {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(thumbnailVideo);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
        } catch (RuntimeException | IOException e) {
            return 0;
        }
    }

    public boolean getThumbnail(byte[] buffer, long time) {
        // opaque white in any byte order
        Arrays.fill(buffer, (byte) 0xFF);
        return true;
    }

    public boolean getThumbnailEx(byte[] buffer, long time) {
        return getThumbnail(buffer, time);
    }

    public void releaseThumbnailGetter() {
        thumbnailVideo = null;
    }

    private final List<String> webpFrames = new ArrayList<String>();

    public void initWebpEncoder(float frameRate) {
        webpFrames.clear();
    }

    public void addOneJpgFrame(String path, int duration) {
        webpFrames.add(path);
    }

    public void encodeAndReleaseWebPEncoder(String webpPath) {
        try {
            Files.copy(Paths.get(webpFrames.get(0)), Paths.get(webpPath), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | IndexOutOfBoundsException e) {
            // no frame, or none readable: nothing is written
        }
        webpFrames.clear();
    }
}
