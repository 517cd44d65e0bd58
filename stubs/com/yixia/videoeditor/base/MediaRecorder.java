// Stand-in for the video editor SDK's camera recorder (com.yixia.videoeditor.base.MediaRecorder),
// whose encoder is a native library no registry serves. The camera preview is the project's own
// CameraDisplay; recording keeps the parts' bookkeeping in the MediaObject, but with no native
// encoder nothing is written and encoding always ends in onEncodeFailed.
package com.yixia.videoeditor.base;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import com.sensetime.display.CameraDisplay;
import com.yixia.weibo.sdk.model.MediaObject;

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
        recording = true;
        if (encodeListener != null) {
            encodeListener.onRecordStart(0);
        }
    }

    public void pauseRecord() {
        recording = false;
    }

    public void stopRecord() {
        recording = false;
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
     * No native encoder: reports the failure.
     */
    public void startEncoding() {
        if (encodeListener != null) {
            encodeListener.onEncodeFailed();
        }
    }
}
