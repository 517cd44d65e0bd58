package com.yixia.xiaokaxiu.controllers.activity.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StandInServer;

/** J23 against the server stand-in: the together square shows two together videos as a pair, and a tap opens one. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class TogetherSquareTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    @Test
    public void squareShowsAPairAndOpensIt() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        // as the together recorder hands its videos to the publish screen
        VideoJobs.send(server, VideoJobs.openPublish("一起唱", "0", 1));
        VideoJobs.send(server, VideoJobs.openPublish("一起跳", "0", 1));
        TogetherActivity screen = Robolectric.buildActivity(TogetherActivity.class).setup().get();

        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(screen).containsAll(Arrays.asList("一起唱", "一起跳"))));
        screen.findViewById(R.id.Layout0).performClick();
        assertEquals(CooperativeViedoActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
