/*
 * Drives an Android Camera for live publishing and hands its frames to a VideoRender drawn on a
 * GLSurfaceView. startVideoRecorder counts cameras once and opens the chosen camera. It then
 * builds the renderer and queues camera setup and encoder-callback init on it. Later calls such as
 * switchCamera, openCamera and the activity hooks reopen the camera, then call setUpCamera again
 * so the new Camera gets a fresh preview texture. Opens and releases hold the static cameralock,
 * which VideoRender also takes on the GL thread while it attaches the camera, so releasing and
 * attaching a Camera do not interleave.
 */
package tv.garvoza.live.media;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public class SimpleVideoRecorder extends VideoRecorder {
    private final String subTAG = "YiLive.VideoRecorder";
    /**
     * Camera count from the first successful start; switchCamera and reOpenCamera act only when it
     * is not 1.
     */
    private int mCameraNum = 0;
    /**
     * Id of the open or last opened camera; openCamera(int) sets it only when the open succeeds,
     * so after a failed open it still names the earlier camera.
     */
    private int mCameraId = 0;
    private Camera mCamera;
    /**
     * Rotation in degrees mapped from the UI orientation code; an unknown code leaves the previous
     * value.
     */
    private int mUIOrientation = 0;
    /**
     * Preview size in pixels; openCamera overwrites it with 640x480 or the first listed size, and
     * VideoRender reads it when it is built.
     */
    public int preWidth = 640;
    public int preHeight = 480;
    private boolean isCameraInfoDetected = false;
    private boolean isPause = false;
    private boolean cameraAutoFocus = false;
    private boolean cameraFlashModes = false;
    private boolean flipHorizontal = true;
    /**
     * Passed to VideoRender, where true sends frames through the texture effect chain instead of a
     * preview callback.
     */
    private boolean isCaptureTexture = true;
    private VideoRender videoRender;
    /**
     * Monitor shared by open, release and VideoRender's setUpCamera task, which takes it on the GL
     * thread.
     */
    public static Object cameralock = new Object();

    public SimpleVideoRecorder() {
    }

    @Override
    public int startVideoRecorder(Context context, GLSurfaceView view, int UIOrientation, int cameraid, int width, int height) {
        int ret = -1;
        // Maps the orientation code to degrees: 0 gives 90, 1 gives 0, 2 gives 270 and 3 gives
        // 180.
        switch (UIOrientation) {
            case 0:
                mUIOrientation = 90;
                break;
            case 1:
                mUIOrientation = 0;
                break;
            case 2:
                mUIOrientation = 270;
                break;
            case 3:
                mUIOrientation = 180;
                break;
            default:
                break;
        }
        //第一步枚举是否有摄像头
        if (!isCameraInfoDetected) {
            mCameraNum = Camera.getNumberOfCameras();
            // A zero count fails the start before any camera is touched; once counted, later
            // starts skip this step.
            if (mCameraNum == 0) {
                Log.e(subTAG, "cameras number error: 0 num");
                return -1;
            }
            isCameraInfoDetected = true;
        }

        //关闭摄像头
        releaseCamera();
        // id is the camera other than the one asked for (0 gives 1, anything else gives 0); it
        // stays in mCameraId only until a successful openCamera below replaces it.
        int id = 0;
        if (cameraid == 0) {
            id = 1;
        }
        try {
            mCameraId = id;
        } catch (Exception ex) {
            return ret;
        }
        //打开摄像头
        ret = openCamera(cameraid);
        // On failure the view gets the renderer that draws nothing, so it still has a renderer.
        if (ret != 0) {
            view.setRenderer(VideoRender.mDefaultRender);
            return -1;
        } else {
            isPause = false;
            //开实例视频渲染
            videoRender = new VideoRender(context, preWidth, preHeight, width, height, view, isCaptureTexture, SimpleVideoRecorder.this);
            // GLSurfaceView needs the client version before setRenderer; with
            // RENDERMODE_WHEN_DIRTY a frame is drawn only when requestRender is called, from
            // onFrameAvailable or after queuing a task.
            view.setEGLContextClientVersion(2);
            view.setRenderer(videoRender);
            view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            view.setZOrderMediaOverlay(true);
            // Both calls only queue work for the GL thread, so at the next draw the camera is
            // attached to a new texture first and the encoder callback is initialised after it.
            videoRender.setUpCamera();
            videoRender.initRenderCallback(LivePublisher.mEnCoderCallback);
            ret = 0;
            return ret;
        }
    }

    @Override
    public void startDownImage() {
        if (videoRender != null) {
            videoRender.startDownImage();
        }
    }

    @Override
    public void pause() {
        // Only sets the flag that isPause reports; the renderer keeps drawing.
        isPause = true;
    }

    @Override
    public void resume() {
        isPause = false;
    }

    @Override
    public boolean isPause() {
        return isPause;
    }

    @Override
    public void OnActivityResume() {
        // Reopens the current camera id, which also queues setUpCamera, before letting the
        // renderer draw again.
        openCamera();
        if (videoRender != null) {
            videoRender.OnActivityResume();
        }
    }

    @Override
    public void OnActivityPause() {
        // The renderer stops drawing first, then the camera is released.
        if (videoRender != null) {
            videoRender.OnActivityPause();
        }
        closeCamera();
    }

    @Override
    public int switchCamera() {
        int ret = 0;
        // Toggles between ids 0 and 1. Returns the new id on success, -1 if the open fails (the
        // old camera is already released then), and 0 when there is exactly one camera. Example:
        // with mCameraId 0 it opens 1 and returns 1.
        if (mCameraNum != 1) {
            releaseCamera();
            if (mCameraId == 0) {
                ret = openCamera(1);
            } else {
                ret = openCamera(0);
            }
            if (ret != 0) {
                ret = -1;
            } else {
                if (videoRender != null) {
                    videoRender.setUpCamera();
                }
                ret = mCameraId;
            }
        }
        return ret;
    }

    @Override
    public int reOpenCamera() {
        // Releases and reopens the same id without queuing setUpCamera; returns the id, -1 on
        // failure, or 0 with one camera.
        int ret = 0;
        if (mCameraNum != 1) {
            releaseCamera();
            ret = openCamera(mCameraId);
            if (ret != 0) {
                ret = -1;
            } else {
                ret = mCameraId;
            }
        }
        return ret;
    }

    @Override
    public int closeCamera() {
        releaseCamera();
        return 0;
    }

    @Override
    public int openCamera() {
        // Unlike openCamera(int), this also queues setUpCamera so the new Camera gets a preview
        // texture; it returns 0 or -1.
        int ret = openCamera(mCameraId);
        if (ret != 0) {
            ret = -1;
        } else {
            if (videoRender != null) {
                videoRender.setUpCamera();
            }
            ret = 0;
        }
        return ret;

    }

    @Override
    public void openFlipHorizontal(boolean bVal) {
        flipHorizontal = bVal;
    }

    @Override
    public int setFlashEnable(boolean bVal) {
        // Always returns -1.
        int ret = -1;
        return ret;
    }

    @Override
    public int stopVideoRecorder() {
        // Releases the camera, then queues the callback uninit on the GL thread; the renderer
        // stays set on the view.
        releaseCamera();
        if (videoRender != null) {
            videoRender.unInitRenderCallback();
        }
        return 0;
    }

    @Override
    public int setCameraOrientation(int oritation) {
        return 0;
    }

    @Override
    public int preWidth() {
        return preWidth;
    }

    @Override
    public int preHeight() {
        return preHeight;
    }

    @Override
    public Camera getCurrentCamera() {
        return mCamera;
    }

    @Override
    public int getCurrentCameraId() {
        return mCameraId;
    }

	/* 相机相关属性与函数 */

    private int openCamera(int cameraId) {
        // Under cameralock, opens the camera and sets the NV21 format, the preview size,
        // continuous-video focus when it is listed, and three callback buffers. Returns 0 or -1.
        int ret = 0;
        synchronized (cameralock) {
            try {
            	/* 等待一会再开打摄像头 */
                Thread.sleep(50);
                mCamera = Camera.open(cameraId);
            } catch (Exception e) {
                e.printStackTrace();
                ret = -1;
                Log.e(subTAG, "Camera id:" + cameraId + " open error:" + e.getMessage());
                // Any failure here, including an interrupted sleep, leaves mCamera and mCameraId
                // as they were.
                cameralock.notify();
                return ret;
            }
            if (mCamera == null) {
                ret = -1;
                Log.e(subTAG, "open Camera id:" + cameraId + " have't right");
                cameralock.notify();
            } else {
                mCameraId = cameraId;
                ret = 0;
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setPreviewFormat(ImageFormat.NV21);
                try {
                    // 640x480 is set only if the camera lists it. Otherwise preWidth/preHeight
                    // take the first size the camera lists.
                    List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
                    if (previewSizes.contains(mCamera.new Size(640, 480))) {
                        parameters.setPreviewSize(640, 480);
                        preWidth = 640;
                        preHeight = 480;
                    } else if (!previewSizes.isEmpty()) {
                        preWidth = previewSizes.get(0).width;
                        preHeight = previewSizes.get(0).height;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                //计算缓存帧大小，yuv420
                int BufSize = ((preHeight * preWidth) * 3) / 2;
                // BufSize is one NV21 frame at 12 bits per pixel: 640x480 gives 640*480*3/2 =
                // 460800 bytes.
                Log.i(subTAG, "Camera Preview set to width:" + preWidth + " height:" + preHeight + " PreviewBufferSize:" + BufSize);
                parameters.setPreviewSize(preWidth, preHeight);
                // cameraAutoFocus records whether continuous-video focus was available on this
                // camera.
                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    cameraAutoFocus = true;
                } else {
                    cameraAutoFocus = false;
                }
                //检查Flash
                try {
                    List<String> flashModes = parameters.getSupportedFlashModes();
                    if (flashModes != null) {
                        // Flash counts as usable only if both torch and off are listed; a null
                        // list leaves the flag as an earlier open set it.
                        if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH) && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                            cameraFlashModes = true;
                        }
                    }
                } catch (Exception e) {
                    cameraFlashModes = false;
                    e.printStackTrace();
                }
                //设置参数
                mCamera.setParameters(parameters);
                // The buffers are sized from the preview size settled above, after setParameters
                // applied it.
                mCamera.addCallbackBuffer(new byte[BufSize]);
                mCamera.addCallbackBuffer(new byte[BufSize]);
                mCamera.addCallbackBuffer(new byte[BufSize]);
                cameralock.notify();
            }
            return ret;
        }//sync
    }

    /* 释放摄像头 */
    private void releaseCamera() {
        synchronized (cameralock) {
            // mCamera becomes null only after the preview is stopped and the camera released;
            // calling this with no camera open only notifies.
            if (null != mCamera) {
                try {
                    mCamera.setPreviewTexture(null);
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            cameralock.notify();
        }//cameralock
    }
}
