package com.yixia.xiaokaxiu;

import android.hardware.Camera;
import android.os.Environment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.PathUtil;

/**
 * The parts of a phone and of the app start the creating screens rely on, for tests that run them
 * on the base application: mounted storage with free space, the video folder and the image
 * loader, and where a test asks for them, cameras.
 */
public final class RecorderHost {

    private RecorderHost() {
    }

    /** The phone's back and front cameras, which the recorders preview from. */
    public static void addCameras() {
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            ShadowCamera.addCameraInfo(facing, camera);
        }
    }

    public static void prepare() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        PathUtil.setRootPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/huangka/");
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }
}
