package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertTrue;

import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;

import java.util.List;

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
import unnamed.HotVideoFragment;

/** The hot feed puts the video with more likes first, though it is the older one. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class HotFeedOrderTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    @Test
    public void hotFeedOrdersByLikes() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        VideoJobs.publish(server, "被赞的视频");
        VideoJobs.publish(server, "新发的视频");
        ((Application) Application.getInstance()).logout();
        AccountScreens.register(server, "13800000002", "secret2", "小红");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        PlayerActivity player = VideoJobs.openPlayer(VideoJobs.fragment(first.get(), FoundFragment.class), "被赞的视频");
        VideoJobs.tap(player.findViewById(R.id.video_like_imv));
        first.pause().stop().destroy();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HotVideoFragment hot = VideoJobs.fragment(main, HotVideoFragment.class);
        assertTrue(VideoJobs.waitFor(() -> {
            List<String> shown = VideoJobs.texts(hot.getView(), true);
            return shown.contains("新发的视频") && shown.indexOf("被赞的视频") < shown.indexOf("新发的视频");
        }));
    }
}
