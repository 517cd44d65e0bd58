package com.yixia.xiaokaxiu.controllers.activity.play;

import static org.junit.Assert.assertTrue;

import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.YApplication;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StandInServer;
import unnamed.FoundFragment;

/** The player's play report, sent to its own fixed host, reaches the server through the phone's proxy. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class PlayReportTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    @Test
    public void playerReportsThePlay() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        VideoJobs.publish(server, "小明的视频");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        VideoJobs.openPlayer(VideoJobs.fragment(main.get(), FoundFragment.class), "小明的视频");
        main.pause().stop().destroy();

        String viewer = "xiaokaxiu_" + YApplication.getMemberId();
        assertTrue(SocialScreens.idleUntil(() -> server.store.rows("play_report").values().stream()
                .anyMatch(r -> r.get("uuid").getAsString().equals(viewer) && r.get("os").getAsString().equals("android"))));
    }
}
