// Stand-in for the video editor SDK's camera recorder (com.yixia.videoeditor.base.MediaRecorder),
// whose encoder is a native library no registry serves. The camera preview is the project's own
// CameraDisplay. It answers as a working device: a take is a part of the MediaObject, which a
// pause or stop closes with its real times and duration (timed on the device's elapsed-time clock)
// and writes as a file of placeholder bytes (the stand-in camera has no frames); encoding joins the
// parts' bytes unchanged into the MediaObject's temp video and reports its progress and the end to
// the listener, on the caller's thread.
package com.yixia.videoeditor.base;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.sensetime.display.CameraDisplay;
import com.yixia.weibo.sdk.model.MediaObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class MediaRecorder extends CameraDisplay {

    public interface RecorderListener {
        void showEncodingDialog();

        void onEncodeProgress(int progress);

        void onEncodeFinished();

        void onEncodeFailed();

        void onRecordStart(int msec);
    }

    private MediaObject mediaObject;
    private RecorderListener encodeListener;
    private boolean recording;
    /** When the part being recorded started, on the device's elapsed-time clock. */
    private long recordStart;

    public MediaRecorder(Context context, GLSurfaceView glSurfaceView) {
        super(context, glSurfaceView);
    }

    public static boolean isSupportFrontCamera() {
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    public MediaObject setOutputDirectory(String key, String path) {
        mediaObject = new MediaObject(key, path, 2048);
        return mediaObject;
    }

    public void setOnEncodeListener(RecorderListener listener) {
        encodeListener = listener;
    }

    /**
     * Starts a new part with the given filter type.
     */
    public void startRecord(int filterType) {
        if (mediaObject == null || recording) {
            return;
        }
        mediaObject.buildMediaPartInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, ".mp4");
        recordStart = SystemClock.elapsedRealtime();
        recording = true;
        if (encodeListener != null) {
            encodeListener.onRecordStart(0);
        }
    }

    public void pauseRecord() {
        closePart();
    }

    public void stopRecord() {
        closePart();
    }

    /**
     * Ends the part being recorded and writes its file.
     */
    private void closePart() {
        if (!recording) {
            return;
        }
        recording = false;
        MediaObject.MediaPart part = mediaObject.getCurrentPart();
        part.duration = (int) (SystemClock.elapsedRealtime() - recordStart);
        part.endTime = part.startTime + part.duration;
        part.recording = false;
        try {
            new File(part.mediaPath).getParentFile().mkdirs();
            Files.write(new File(part.mediaPath).toPath(), new byte[1024]);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void deleteLast() {
        if (mediaObject != null && mediaObject.getLastPart() != null) {
            mediaObject.removePartInfo(mediaObject.getLastPart(), true);
        }
    }

    public void allRemove() {
        if (mediaObject != null) {
            while (mediaObject.getLastPart() != null) {
                mediaObject.removePartInfo(mediaObject.getLastPart(), true);
            }
        }
    }

    /**
     * Joins the parts into the temp video.
     */
    public void startEncoding() {
        if (encodeListener == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(mediaObject.getOutputTempVideoPath());
            for (MediaObject.MediaPart part : mediaObject.getMedaParts()) {
                out.write(Files.readAllBytes(new File(part.mediaPath).toPath()));
            }
            out.close();
        } catch (IOException e) {
            encodeListener.onEncodeFailed();
            return;
        }
        encodeListener.onEncodeProgress(100);
        encodeListener.onEncodeFinished();
    }
}
