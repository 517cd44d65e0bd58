package com.yixia.xiaokaxiu.controllers.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.DataCache;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
// AppServices loads the app's native library "garvoza", which the host has not; instrumented, the
// load is skipped as on a device that has it.
@Config(instrumentedPackages = "unnamed.AppServices")
public class SplashActivityTest {

    @Test
    public void cachedCoverTimeDecidesWhenTheMainScreenOpens() {
        StartPath.createApplication();
        // Seconds, as the hk config stores them.
        DataCache.getInstance().putString("KEY_LAUNCH_COVER_DISPLAY_TIME", "3");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
