package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

/**
 * Holds the open camera of the recorder. State: -1 closed, 0 opening, 1 open, -2 being released
 * (set by the caller while it releases the camera).
 */
public class CameraProxy {

    private Context context;
    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    private SurfaceTexture surfaceTexture;
    private int state = -1;

    public CameraProxy(Context context) {
        this.context = context;
    }

    public Camera getCamera() {
        return camera;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        if (camera == null) {
            state = -1;
        }
    }

    public int getCameraId() {
        return cameraId;
    }

    /**
     * Opens the camera with this id in place of the current one.
     */
    public void setCameraId(int cameraId) {
        openCamera(cameraId);
    }

    public Camera.CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public int getOrientation() {
        return cameraInfo.orientation;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isOpen() {
        return camera != null && state == 1;
    }

    public boolean isActive() {
        return camera != null && state != -2;
    }

    /**
     * Opens the wanted camera, or the first one when the device has no camera facing that way.
     * Returns the id opened; on failure the camera stays closed (isOpen() is false).
     */
    public int openCamera(int wantedId) {
        state = 0;
        if (camera != null) {
            camera.release();
            camera = null;
        }
        int count = Camera.getNumberOfCameras();
        int id = -1;
        for (int i = 0; i < count; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == wantedId) {
                id = i;
                break;
            }
        }
        if (id == -1 && count > 0) {
            id = 0;
        }
        try {
            if (id != -1) {
                camera = Camera.open(id);
                Camera.getCameraInfo(id, cameraInfo);
                cameraId = cameraInfo.facing;
                if (surfaceTexture != null) {
                    camera.setPreviewTexture(surfaceTexture);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (camera != null) {
                camera.release();
            }
            camera = null;
        }
        state = camera != null ? 1 : -1;
        return cameraId;
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
        if (camera != null) {
            try {
                camera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void startPreview(SurfaceTexture surfaceTexture, Camera.PreviewCallback callback) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(surfaceTexture);
            camera.setPreviewCallback(callback);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
