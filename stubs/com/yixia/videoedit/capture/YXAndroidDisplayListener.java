// Stand-in for the native video-edit library's display-rotation listener (com.yixia.videoedit.capture),
// part of a native engine no registry serves. It listens to nothing: the recorder that makes one
// waits for no rotation.
package com.yixia.videoedit.capture;

import android.app.Activity;

public class YXAndroidDisplayListener {

    public YXAndroidDisplayListener(int cameraFacing, Activity activity) {
    }
}
