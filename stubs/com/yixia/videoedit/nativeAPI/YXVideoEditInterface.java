// Stand-in for the native video-edit library's Java face (com.yixia.videoedit, a native engine that
// no registry serves). It answers as a plain working device that draws and plays nothing: a scene
// is made of its video files, and its length is the sum of theirs (a take of the stand-in camera
// holds its seconds as text; other files count 0 s); a compile or reverse compile writes the
// scene's files joined unchanged (filters, music and effects change nothing) on a worker thread,
// reporting to the callback registered for it progress after each file, then done. Projects are
// not restored, the optional features are unsupported, and playback reports nothing.
// The thumbnail getter gives solid white frames of the asked size and the file's duration (in us) as
// Android's MediaMetadataRetriever reads it; the webp encoder writes its first frame's JPEG bytes as is.
package com.yixia.videoedit.nativeAPI;

import android.media.MediaMetadataRetriever;
import android.view.Surface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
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

    private String[] scene = new String[0];
    private volatile IYXVideoEditCallBack callBack;
    private String pendingOutput;

    public synchronized void SetVideoEditCallBack(IYXVideoEditCallBack callBack) {
        this.callBack = callBack;
        writePending();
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
        scene = videoPaths;
        boolean found = true;
        for (String path : videoPaths) {
            found &= new File(path).isFile();
        }
        return found;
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
        float duration = 0;
        for (String path : scene) {
            duration += seconds(path);
        }
        return duration;
    }

    /** The seconds a take of the stand-in camera holds, a line each (a joined output has several); 0 for other files. */
    private static float seconds(String path) {
        float seconds = 0;
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                seconds += Float.parseFloat(line);
            }
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
        return seconds;
    }

    public synchronized void compile(int start, float duration, String outputPath, int width, int height) {
        pendingOutput = outputPath;
        writePending();
    }

    public synchronized void reverseCompile(float startTime, float endTime, String outputPath, int width, int height) {
        pendingOutput = outputPath;
        writePending();
    }

    /**
     * Writes the output asked for once a callback is registered to hear of it (a caller may register it
     * just after asking), on a worker thread: the scene's files joined, progress after each, then done;
     * a failed write ends with its last progress (below 100).
     */
    private void writePending() {
        if (pendingOutput == null || callBack == null) {
            return;
        }
        final String output = pendingOutput;
        final String[] inputs = scene;
        pendingOutput = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (OutputStream out = new FileOutputStream(output)) {
                    for (int i = 0; i < inputs.length; i++) {
                        out.write(Files.readAllBytes(new File(inputs[i]).toPath()));
                        IYXVideoEditCallBack to = callBack;
                        if (to != null) {
                            to.FileWriteProgress((i + 1) * 100 / inputs.length);
                        }
                    }
                } catch (IOException e) {
                    // reported below as an output that did not reach 100
                }
                IYXVideoEditCallBack to = callBack;
                if (to != null) {
                    to.FileWriteComplete();
                }
            }
        }).start();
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
