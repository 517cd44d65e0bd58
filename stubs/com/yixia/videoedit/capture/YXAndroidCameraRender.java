// Stand-in for the native video-edit library's camera renderer (com.yixia.videoedit.capture), a
// native engine no registry serves. It answers as a plain working device whose camera gives no
// frames: it sets the view it is given up as a renderer's (OpenGL ES 2.0, drawn when asked, as the
// project's CameraDisplay does), so the view has its GL thread to queue events on, pause and
// resume, but the renderer (the live engine's no-op VideoRender.mDefaultRender) draws nothing; a
// shake recording writes its take when stopped, as placeholder bytes that hold the take's seconds
// as a line of text (the scene of YXVideoEditInterface reads them back), and reports that it
// needed no seconds to get ready (0).
package com.yixia.videoedit.capture;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;

import java.io.FileOutputStream;
import java.io.IOException;

import tv.garvoza.live.media.VideoRender;
import unnamed.FaceAnimationEvent;

public class YXAndroidCameraRender {

    /** The engine's beauty and sticker renderer; without the engine softening does nothing. */
    public static class MaterialRender {
        public void setOpenSoftenSkin(boolean open) {
        }
    }

    public MaterialRender mSTMaterialRender = new MaterialRender();

    public YXAndroidCameraRender(int cameraFacing, int previewWidth, int previewHeight, GLSurfaceView glSurfaceView,
            Object textureListener, Object frameListener, Activity activity, YXVideoEditInterface videoEdit) {
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(VideoRender.mDefaultRender);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void useGhostMix(boolean use) {
    }

    public void setMaterial(FaceAnimationEvent event) {
    }

    public void switchCamera() {
    }

    private String takePath;
    private float takeSpeed;
    private long takeStart;

    public void startShakeRecording(Object path, float speed, float startTime, float trackVolume) {
        takePath = String.valueOf(path);
        takeSpeed = speed;
        takeStart = System.currentTimeMillis();
    }

    /** Writes the take (its seconds at its speed) and returns the seconds spent getting ready. */
    public float stopShakeRecording() {
        if (takePath != null) {
            float seconds = (System.currentTimeMillis() - takeStart) / 1000f / takeSpeed;
            try (FileOutputStream out = new FileOutputStream(takePath)) {
                out.write((seconds + "\n").getBytes());
            } catch (IOException e) {
                // the take is lost, as a full or missing folder loses it on a device
            }
            takePath = null;
        }
        return 0f;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void deleteGLResources() {
    }

    public void onDestroy() {
    }
}
