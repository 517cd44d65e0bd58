/*
 * Stand-in for the Zhima Credit ZMCertification SDK (com.zmxy), which no registry serves.
 * The Zhima face certification service cannot be reached from this device, so a certification
 * that is started ends at once without a result, and no one is certified.
 */
package com.zmxy;

import android.app.Activity;

import java.util.Map;

public class ZMCertification {
    /** The result code of a certification that could not reach the service. */
    private static final int SERVICE_UNREACHABLE = -1;

    private static ZMCertification instance;
    private ZMCertificationListener listener;

    public static synchronized ZMCertification getInstance() {
        if (instance == null) {
            instance = new ZMCertification();
        }
        return instance;
    }

    public void setZMCertificationListener(ZMCertificationListener listener) {
        this.listener = listener;
    }

    public void startCertification(Activity activity, String bizNo, String merchantId, Map<String, String> extParams) {
        if (listener != null) {
            listener.onFinish(true, false, SERVICE_UNREACHABLE);
        }
    }
}
