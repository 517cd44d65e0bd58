package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.YApplication;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StandInServer;
import unnamed.FoundFragment;

/** Videos published from files on the device show in the new feed and in their author's works. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class PublishedVideosTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    @Test
    public void twoPublishedVideosShowInTheNewFeedAndTheWorks() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        VideoJobs.publish(server, "第一条视频");
        VideoJobs.publish(server, "第二条视频");
        List<String> both = Arrays.asList("第二条视频", "第一条视频");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FoundFragment feed = VideoJobs.fragment(main, FoundFragment.class);
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(feed.getView(), true).containsAll(both)));
        PersonalHomepageActivity works = Robolectric.buildActivity(PersonalHomepageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PersonalHomepageActivity.class).putExtra("memberid", String.valueOf(YApplication.getMemberId()))).setup().get();
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(works).containsAll(both)));
    }
}
