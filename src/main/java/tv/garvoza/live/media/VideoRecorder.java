/*
 * Abstract camera-capture contract for the publisher. Callers start it with a context, a view, an
 * orientation, a camera id and an output size. After that they switch, reopen, close or open the
 * camera, pause or resume, query the preview size and the current Camera, and forward activity
 * lifecycle events.
 */
package tv.garvoza.live.media;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

public abstract class VideoRecorder {

    public abstract int startVideoRecorder(final Context c, final GLSurfaceView mFocusView, final int iOrientation, final int cameraId, final int outputWidth, final int outputHeight);

    public abstract void startDownImage();

    public abstract int setCameraOrientation(int oritation);

    public abstract int switchCamera();

    public abstract int reOpenCamera();

    public abstract int closeCamera();

    public abstract int openCamera();

    public abstract void openFlipHorizontal(boolean bVal);

    public abstract int stopVideoRecorder();

    public abstract int setFlashEnable(boolean bEnbale);

    public abstract int preWidth();

    public abstract int preHeight();

    public abstract Camera getCurrentCamera();

    public abstract int getCurrentCameraId();

    public abstract void pause();

    public abstract void resume();

    public abstract boolean isPause();

    public abstract void OnActivityResume();

    public abstract void OnActivityPause();
}
