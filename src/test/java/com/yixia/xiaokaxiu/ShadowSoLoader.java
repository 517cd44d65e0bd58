package com.yixia.xiaokaxiu;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: Fresco's SoLoader looks for the app's native library folder, which the JVM host
 * has not; its test mode serves instead, and the app's own initialisation goes on as it is.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
