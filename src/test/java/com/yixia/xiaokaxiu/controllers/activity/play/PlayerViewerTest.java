package com.yixia.xiaokaxiu.controllers.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.video.ShareWeChatBigVideo;
import com.yixia.xiaokaxiu.model.ShareModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** A second member opens a video from the new feed in the player, likes it, comments on it and follows its author, and shares it from the player's sheet. */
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
        PlayerActivity player = VideoJobs.openAsViewer(StartPath.startServer());

        // an empty comment is refused as the code does; a blank one by the server
        VideoJobs.tap(player.findViewById(R.id.comment_send));
        assertEquals("评论内容不能为空", SocialScreens.latestToastText());
        ShadowToast.reset();
        ((EditText) player.findViewById(R.id.comment_edit)).setText("  ");
        VideoJobs.tap(player.findViewById(R.id.comment_send));
        assertTrue(SocialScreens.idleUntil(() -> "评论内容不能为空".equals(SocialScreens.latestToastText())));

        // the comment shows in the list the server sends back, and the follow state it answers is kept
        VideoJobs.likeCommentAndFollow(player, "好看");
    }

    /** 分享海报 makes the poster and hands it to WeChat, which this device lacks; 微信大视频 opens the big-video screen with the video's file, which it saves before it opens WeChat. */
    @Test
    public void viewerSharesPosterAndBigVideoFromTheSheet() throws Exception {
        StandInServer server = StartPath.startServer();
        PlayerActivity player = VideoJobs.openAsViewer(server);
        VideoJobs.tap(player.findViewById(R.id.video_share_imv));
        PlayVideoMoreActivity sheet = Robolectric.buildActivity(PlayVideoMoreActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();

        VideoJobs.tap(sheet.findViewById(R.id.wxhb_share));
        assertTrue(SocialScreens.idleUntil(() -> sheet.getString(R.string.sns_weixin_uninstall).equals(SocialScreens.latestToastText())));
        assertFalse(sheet.isFinishing());

        VideoJobs.tap(sheet.findViewById(R.id.weixin_big_video));
        Intent big = shadowOf(sheet).getNextStartedActivity();
        assertEquals(ShareWeChatBigVideo.class.getName(), big.getComponent().getClassName());
        String file = server.store.rows("video").values().iterator().next().get("linkurl").getAsString();
        assertEquals(file, ((ShareModel) big.getSerializableExtra("share_model")).getWeChatBigVideoUrl());
        assertTrue(sheet.isFinishing());

        // the big-video screen saves the file, then 打开微信 opens WeChat to send it
        ShareWeChatBigVideo save = Robolectric.buildActivity(ShareWeChatBigVideo.class, big).setup().get();
        View open = save.findViewById(R.id.wechat_big_video_b_open);
        assertTrue(VideoJobs.waitFor(open::isEnabled));
        VideoJobs.tap(open);
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(save).getNextStartedActivity().getComponent().getClassName());
        VideoJobs.tap(save.findViewById(R.id.wechat_big_video_ib_close));
        assertTrue(save.isFinishing());
    }
}
