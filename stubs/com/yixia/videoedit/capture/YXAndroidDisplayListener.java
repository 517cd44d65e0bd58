// Stand-in for the native video-edit library's display-rotation listener (com.yixia.videoedit.capture),
// part of a native engine no registry serves. Without the engine it listens to nothing.
package com.yixia.videoedit.capture;

import android.app.Activity;

public class YXAndroidDisplayListener {

    public YXAndroidDisplayListener(int cameraFacing, Activity activity) {
    }
}
