package com.yixia.xiaokaxiu.controllers.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import unnamed.FoundFragment;

/** A second member opens a video from the new feed in the player, likes it, comments on it and follows its author. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class PlayerViewerTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    @Test
    public void viewerLikesCommentsAndFollows() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        VideoJobs.publish(server, "小明的视频");
        ((Application) Application.getInstance()).logout();
        AccountScreens.register(server, "13800000002", "secret2", "小红");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        PlayerActivity player = VideoJobs.openPlayer(VideoJobs.fragment(main.get(), FoundFragment.class), "小明的视频");
        main.pause().stop().destroy();

        // an empty comment is refused as the code does; a blank one by the server
        player.findViewById(R.id.comment_send).performClick();
        assertEquals("评论内容不能为空", SocialScreens.latestToastText());
        ShadowToast.reset();
        ((EditText) player.findViewById(R.id.comment_edit)).setText("  ");
        player.findViewById(R.id.comment_send).performClick();
        assertTrue(SocialScreens.idleUntil(() -> "评论内容不能为空".equals(SocialScreens.latestToastText())));

        // the comment shows in the list the server sends back, and the follow state it answers is kept
        VideoJobs.likeCommentAndFollow(player, "好看");
    }
}
