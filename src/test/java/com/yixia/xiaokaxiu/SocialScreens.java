package com.yixia.xiaokaxiu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * For the account and social screen tests: waits, as the main thread does, for a request that runs
 * on a background thread to hand its result back.
 */
public final class SocialScreens {

    private SocialScreens() {
    }

    /** Runs the main looper until done is true or twenty seconds have passed; returns done's last answer. */
    public static boolean idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return done.call();
    }
}
