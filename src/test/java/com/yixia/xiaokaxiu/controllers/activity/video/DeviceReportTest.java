package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StandInServer;

/** The device report the main screen sends with its config request carries the phone's address, as the address lookup found it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class DeviceReportTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    @Test
    public void deviceReportCarriesTheClientAddress() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        Robolectric.buildActivity(MainActivity.class).setup();

        // the main screen asks for the config again every ten minutes, with the report as it then stands
        assertTrue(SocialScreens.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
            return server.store.rows("device").values().stream()
                    .anyMatch(r -> r.get("data").getAsString().contains("\"client_ip\":\"127.0.0.1\""));
        }));
    }
}
