package com.yixia.xiaokaxiu.controllers.activity.musiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaRecorderActivity;
import com.yixia.xiaokaxiu.view.MusicLibView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.StandInServer;
import unnamed.MusicLibFragment;
import unnamed.MusicLibRankingFreshFragment;
import unnamed.VoiceListFragment;

/** J40: the charts open with their ranking fragment in place; a chart row's buttons play, collect and record its song. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class MusicLibRankingActivityTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    /**
     * As AppPushActivity opens it: its entries (a push, the library's section links) reach it only through
     * AppPushActivity, whose push action and extra keys are blank, so no finger gets there.
     */
    static MusicLibRankingActivity open() {
        StartPath.createApplication();
        // the library's entry marker as in a fresh process (an earlier test's shake event song list leaves it set)
        MusicLibFragment.fromPage = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicLibRankingActivity.class);
        return Robolectric.buildActivity(MusicLibRankingActivity.class, intent).setup().get();
    }

    @Test
    public void opensWithTheCharts() {
        MusicLibRankingActivity screen = open();

        assertFalse(screen.isFinishing());
        assertNotNull(screen.getSupportFragmentManager().findFragmentById(R.id.music_lib_rangking_fragme));
    }

    /** Against the server stand-in, signed in: on the newest chart a row's play plays its song, collect stores it, record opens the recorder with it. */
    @Test
    public void aRowsButtonsPlayCollectAndRecordItsSong() throws Exception {
        StandInServer server = MusicLibActivityTest.signedIn("13800000040", "排行的人");
        // The device's decoder: any file plays for 15 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        MusicLibRankingActivity screen = open();
        MusicLibView row = MusicLibActivityTest.row(VideoJobs.fragment(screen, MusicLibRankingFreshFragment.class).getView(), "晴天的约定");

        VideoJobs.tap(row.findViewById(R.id.play_music_img_btn));
        assertTrue(VideoJobs.waitFor(() -> row.voiceModel.isPlaying()));

        VideoJobs.tap(row.findViewById(R.id.btn_music_collect));
        assertTrue(VideoJobs.waitFor(() -> server.store.where("collect", "did", "1").size() == 1));

        VideoJobs.tap(row.findViewById(R.id.btn_music_record));
        assertTrue(VideoJobs.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
        assertEquals(MediaRecorderActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("晴天的约定", VoiceListFragment.selectedVoice.getTitle());
    }
}
