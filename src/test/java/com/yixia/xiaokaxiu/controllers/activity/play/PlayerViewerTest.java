package com.yixia.xiaokaxiu.controllers.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.jit.video.CustomTextureVideoView;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicContentActivity;
import com.yixia.xiaokaxiu.controllers.activity.together.CooperateRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.FriendsSortListActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.PublishVideoActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.ShareWeChatBigVideo;
import com.yixia.xiaokaxiu.model.ShareModel;
import com.yixia.xiaokaxiu.model.VideoAndAudioModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import unnamed.VideoAudioDownloadTask;
import unnamed.FoundFragment;

/**
 * A second member opens a video from the new feed in the player, likes it, comments on it (and copies, answers and
 * deletes the comment from its menu) and follows its author, and shares it from the player's sheet; joins a duet from
 * the player; and plays a video by its retry and play icons.
 */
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
        // the player's icons have their images (the duet's shows on duets, pause and retry when the video stops)
        for (int icon : new int[]{R.id.add_attention_imv, R.id.attentioned_imv, R.id.video_play_together_imv, R.id.video_comment_imv,
                R.id.video_share_imv, R.id.player_back_btn, R.id.comment_at, R.id.play_video_view_pause_iv, R.id.play_video_view_failed_rel_iv}) {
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
        View list = comments(player, "好看");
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
        // under Robolectric the screen's window gets resize messages as its first popup opens, which lay the screen out
        // again, and the list's layout closes the menu (its scroll listener does); a second tap opens it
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

    /**
     * A duet's 合演 icon opens the duet recorder on the video it answers; a starter's on its own clip, which the
     * recorder downloads with the song, as the together page's 加入合演 does.
     */
    @Test
    public void viewerJoinsADuetFromThePlayer() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        VideoJobs.send(server, VideoJobs.openPublish("一起唱", "1", 1));
        JsonObject first = server.store.rows("video").values().iterator().next();
        PublishVideoActivity answer = VideoJobs.openPublish("跟着唱", "1", 2);
        answer.localVideo.fromvideoid = first.get("videoid").getAsInt();
        VideoJobs.send(server, answer);
        ((Application) Application.getInstance()).logout();
        AccountScreens.register(server, "13800000002", "secret2", "小红");
        PlayerActivity player = fromNewFeed("跟着唱");

        VideoJobs.tap(player.findViewById(R.id.video_play_together_imv));
        Intent join = shadowOf(player).getNextStartedActivity();
        assertEquals(CooperateRecorderActivity.class.getName(), join.getComponent().getClassName());
        VideoAndAudioModel duet = (VideoAndAudioModel) join.getSerializableExtra(VideoAndAudioModel.VIDEO_AND_AUDIO_MODEL);
        assertEquals(first.get("linkurl").getAsString(), duet.getLinkurl());

        PlayerActivity starter = fromNewFeed("一起唱");
        VideoJobs.tap(starter.findViewById(R.id.video_play_together_imv));
        join = shadowOf(starter).getNextStartedActivity();
        assertNotNull(join);
        CooperateRecorderActivity recorder = Robolectric.buildActivity(CooperateRecorderActivity.class, join).setup().get();
        assertEquals(first.get("linkurl").getAsString(), recorder.videoAndAudioModel.getLinkurl());
        assertEquals(first.get("cover").getAsString(), recorder.videoAndAudioModel.cover);
        assertTrue(VideoJobs.waitFor(() -> VideoAudioDownloadTask.isDownloaded(recorder.videoAndAudioModel)));
        assertFalse(recorder.isFinishing());
    }

    /** On a video made with a song, a tap on the music row under its caption opens the song's page. */
    @Test
    public void musicRowOpensTheSongPage() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        VideoJobs.send(server, VideoJobs.openPublish("海边唱一首", "2"));
        PlayerActivity player = fromNewFeed("海边唱一首");
        View row = player.findViewById(R.id.video_music_lay);
        assertTrue(VideoJobs.waitFor(row::isShown));

        VideoJobs.tap(row);
        Intent song = shadowOf(player).getNextStartedActivity();
        assertEquals(MusicContentActivity.class.getName(), song.getComponent().getClassName());
        assertEquals("2", song.getStringExtra("voiceid"));
    }

    /**
     * A video the device cannot read shows its retry icon, which, once the device reads it, loads it again; when
     * the viewer leaves and comes back while it loads, it waits paused, and its play icon plays it.
     */
    @Test
    public void failedAndPausedVideoPlayByTheirIcons() throws Exception {
        PlayerActivity player = VideoJobs.openAsViewer(StartPath.startServer());
        CustomTextureVideoView video = (CustomTextureVideoView) player.findViewById(R.id.play_video_view_rel_ctv);
        video.setSurfaceTexture(new SurfaceTexture(false));
        // a tap on the video loads it again
        VideoJobs.tap(player.findViewById(R.id.play_video_view_pvv));
        View retry = player.findViewById(R.id.play_video_view_failed_rel_iv);
        assertTrue(VideoJobs.waitFor(retry::isShown));

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 1000));
        VideoJobs.tap(retry);
        Instrumentation phone = new Instrumentation();
        phone.callActivityOnPause(player);
        phone.callActivityOnResume(player);
        View play = player.findViewById(R.id.play_video_view_pause_iv);
        assertTrue(VideoJobs.waitFor(play::isShown));
        assertFalse(video.isPlaying());
        VideoJobs.tap(play);
        assertTrue(video.isPlaying());
    }

    /** On another's video a tap on its author's comment offers 举报, which reports it; on his video the author blocks a commenter by 拉黑. */
    @Test
    public void othersCommentsAreReportedAndBlockedFromTheirMenu() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        VideoJobs.publish(server, "小明的视频");
        send(server, fromNewFeed("小明的视频"), "谢谢");
        ((Application) Application.getInstance()).logout();
        AccountScreens.register(server, "13800000002", "secret2", "小红");
        PlayerActivity player = fromNewFeed("小明的视频");
        commentMenu(comments(player, "谢谢"), "谢谢", R.string.fix_report);
        PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        VideoJobs.tap(reasons.getContentView().findViewById(R.id.pop_report_type_btn));
        assertTrue(VideoJobs.waitFor(() -> server.store.rows("report").size() == 1));
        assertEquals("3", server.store.rows("report").values().iterator().next().get("rctype").getAsString());
        send(server, player, "好看");

        ((Application) Application.getInstance()).logout();
        assertTrue(VideoJobs.waitFor(AccountScreens.signIn("13800000001", "secret1")::isFinishing));
        commentMenu(comments(fromNewFeed("小明的视频"), "好看"), "好看", R.string.reach_player_block);
        assertTrue(VideoJobs.waitFor(() -> server.store.rows("black").size() == 1));
    }

    /** The player as a tap on the tile of this caption in the new feed opens it. */
    private static PlayerActivity fromNewFeed(String caption) throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        PlayerActivity player = VideoJobs.openPlayer(VideoJobs.fragment(main.get(), FoundFragment.class), caption);
        main.pause().stop().destroy();
        return player;
    }

    /** Sends this comment from the player; returns once the server has it. */
    private static void send(StandInServer server, PlayerActivity player, String text) throws Exception {
        int before = server.store.rows("comment").size();
        ((EditText) player.findViewById(R.id.comment_edit)).setText(text);
        VideoJobs.tap(player.findViewById(R.id.comment_send));
        assertTrue(VideoJobs.waitFor(() -> server.store.rows("comment").size() > before));
    }

    /** Opens the comment list by its icon; returns the list once it shows this comment and has loaded. */
    private static View comments(PlayerActivity player, String text) throws Exception {
        VideoJobs.tap(player.findViewById(R.id.video_comment_imv));
        View list = player.findViewById(R.id.comment_list_view);
        // the list reloads as it opens, and its new rows would close a menu opened before
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.text(list, text) != null && !VideoJobs.view(list, ProgressBar.class).isShown()));
        return list;
    }
}
