// Stand-in for the native video-edit library's camera renderer (com.yixia.videoedit.capture), a
// native engine no registry serves. It answers as a device without the engine: no camera is
// opened and nothing is drawn or recorded; a shake recording reports 0 prepared seconds.
package com.yixia.videoedit.capture;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;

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
    }

    public void useGhostMix(boolean use) {
    }

    public void setMaterial(FaceAnimationEvent event) {
    }

    public void switchCamera() {
    }

    public void startShakeRecording(Object path, float speed, float startTime, float trackVolume) {
    }

    public float stopShakeRecording() {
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
