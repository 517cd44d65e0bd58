package com.yixia.xiaokaxiu.controllers.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.video.FriendsSortListActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.ShareWeChatBigVideo;
import com.yixia.xiaokaxiu.model.ShareModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        StandInServer server = StartPath.startServer();
        PlayerActivity player = VideoJobs.openAsViewer(server);
        // follow and followed, comment and share show their images
        for (int icon : new int[]{R.id.add_attention_imv, R.id.attentioned_imv, R.id.video_comment_imv, R.id.video_share_imv}) {
            assertNotNull(((ImageView) player.findViewById(icon)).getDrawable());
        }

        // an empty comment is refused as the code does; a blank one by the server
        VideoJobs.tap(player.findViewById(R.id.comment_send));
        assertEquals("评论内容不能为空", SocialScreens.latestToastText());
        ShadowToast.reset();
        ((EditText) player.findViewById(R.id.comment_edit)).setText("  ");
        VideoJobs.tap(player.findViewById(R.id.comment_send));
        assertTrue(SocialScreens.idleUntil(() -> "评论内容不能为空".equals(SocialScreens.latestToastText())));

        // the comment shows in the list the server sends back, and the follow state it answers is kept
        VideoJobs.likeCommentAndFollow(player, "好看");
        assertEquals(1, server.store.rows("follow").size());

        // a tap on one's own comment offers 复制, 回复 and 删除
        VideoJobs.tap(player.findViewById(R.id.video_comment_imv));
        View list = player.findViewById(R.id.comment_list_view);
        // the list reloads as it opens, and its new rows would close a menu opened before
        assertTrue(VideoJobs.waitFor(() -> !VideoJobs.view(list, ProgressBar.class).isShown()));
        commentMenu(list, "好看", R.string.reach_player_copy);
        ClipboardManager clipboard = (ClipboardManager) player.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("好看", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        commentMenu(list, "好看", R.string.reach_player_reply);
        assertEquals("回复 @小红 :", ((EditText) player.findViewById(R.id.comment_edit)).getText().toString());
        commentMenu(list, "好看", R.string.fix_delete);
        assertTrue(VideoJobs.waitFor(() -> server.store.rows("comment").isEmpty()));

        // @ opens the friends to name; back leaves the player
        VideoJobs.tap(player.findViewById(R.id.comment_at));
        assertEquals(FriendsSortListActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        VideoJobs.tap(player.findViewById(R.id.comment_list_close));
        VideoJobs.tap(player.findViewById(R.id.player_back_btn));
        assertTrue(player.isFinishing());
    }

    /** Taps the comment of this text in the list, then this word in the menu it opens. */
    private static void commentMenu(View list, String comment, int word) {
        VideoJobs.tap(VideoJobs.text(list, comment));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // here the screen's first popup has the screen laid out again, and the list's layout closes the menu; a second tap opens it
        if (!menu.isShowing()) {
            VideoJobs.tap(VideoJobs.text(list, comment));
        }
        VideoJobs.tap(VideoJobs.text(menu.getContentView(), list.getContext().getString(word)));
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
