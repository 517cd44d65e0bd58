package com.yixia.xiaokaxiu.controllers.activity.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibActivity;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.PublishVideoActivity;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StandInServer;
import unnamed.VideoAudioDownloadTask;

/**
 * J23 against the server stand-in: the together square shows two together videos as a pair, and a tap opens one;
 * 加入合演, in the row and on the duet page, opens the duet recorder, which shows the video's cover over its
 * clip; 发起合演 opens the music library, and a duet's tile on the duet page the player.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class TogetherSquareTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    @Test
    public void squareShowsAPairOpensItAndJoins() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        // as the together recorder hands its videos, made on a song, to the publish screen
        VideoJobs.send(server, VideoJobs.openPublish("一起唱", "1", 1));
        VideoJobs.send(server, VideoJobs.openPublish("一起跳", "1", 1));
        TogetherActivity screen = Robolectric.buildActivity(TogetherActivity.class).setup().get();

        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(screen).containsAll(Arrays.asList("一起唱", "一起跳"))));
        // 发起合演 opens the music library to pick the song
        VideoJobs.tap(screen.findViewById(R.id.right));
        assertEquals(MusicLibActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // the row's 加入合演 opens the duet recorder
        VideoJobs.tap(screen.findViewById(R.id.tv_together0));
        assertEquals(CooperateRecorderActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        VideoJobs.tap(screen.findViewById(R.id.Layout0));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(CooperativeViedoActivity.class.getName(), open.getComponent().getClassName());
        // a duet made against it, as the duet recorder hands it to the publish screen
        PublishVideoActivity answer = VideoJobs.openPublish("跟着唱", "1", 2);
        answer.localVideo.fromvideoid = (int) ((VideoModel) open.getSerializableExtra("videomode")).getVideoid();
        VideoJobs.send(server, answer);

        CooperativeViedoActivity duet = Robolectric.buildActivity(CooperativeViedoActivity.class, open).setup().get();
        // the duet page's list shows it, and its tile opens the player
        View list = duet.fragments.get(duet.viewPager.getCurrentItem()).getView();
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.text(list, "跟着唱") != null));
        VideoJobs.tap(((View) VideoJobs.text(list, "跟着唱").getParent()).findViewById(R.id.video_cover));
        assertEquals(PlayerActivity.class.getName(), shadowOf(duet).getNextStartedActivity().getComponent().getClassName());
        // the duet page's 加入合演 opens the duet recorder too; the recorder downloads the song and the clip from the server
        VideoJobs.tap(duet.findViewById(R.id.bt_top_nav_right));
        Intent join = shadowOf(duet).getNextStartedActivity();
        assertEquals(CooperateRecorderActivity.class.getName(), join.getComponent().getClassName());
        CooperateRecorderActivity recorder = Robolectric.buildActivity(CooperateRecorderActivity.class, join).setup().get();
        assertTrue(VideoJobs.waitFor(() -> VideoAudioDownloadTask.isDownloaded(recorder.videoAndAudioModel)));
        assertFalse(recorder.isFinishing());
        // the joined video's cover shows over its clip, at its size
        SimpleDraweeView cover = (SimpleDraweeView) recorder.findViewById(R.id.video_cover_img);
        assertTrue(recorder.videoAndAudioModel.cover.startsWith(server.url()) && AccountScreens.shows(cover, recorder.videoAndAudioModel.cover));
        Rect shown = new Rect();
        assertTrue(cover.isShown() && cover.getGlobalVisibleRect(shown));
        assertTrue(shown.toString(), shown.width() >= 100 && shown.height() >= 100);
    }
}
