package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.RecorderHost;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.LipSyncRecordFragment;

/**
 * J19: the lip-sync recorder, opened with 对嘴 on the chooser of the main screen's record button. It needs a
 * camera; without one it shows the camera notice, and its controls that need no camera work by finger.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class MediaRecorderActivityTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    /** Record button, 对嘴; returns the recorder once it has shown the camera notice. */
    private static ActivityController<MediaRecorderActivity> open() throws Exception {
        StartPath.createApplication();
        RecorderHost.prepare();
        RecorderOrTogetherActivity chooser = Robolectric.buildActivity(RecorderOrTogetherActivity.class, VideoJobs.tapRecordButton()).setup().get();
        VideoJobs.tap(chooser.findViewById(R.id.recorder_lay));
        ActivityController<MediaRecorderActivity> screen = Robolectric.buildActivity(MediaRecorderActivity.class, shadowOf(chooser).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Intent notice = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(MediaNoticeActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("video_notice", notice.getStringExtra("video_notice"));
        return screen;
    }

    /** 道具 hides the song list and shows it again; the list's 音乐 opens the music library. */
    @Test
    public void propsToggleTheSongListWhoseLibraryEntryOpensTheLibrary() throws Exception {
        MediaRecorderActivity screen = open().get();
        CheckedTextView props = (CheckedTextView) screen.findViewById(R.id.faces_list_btn);
        View songs = screen.findViewById(R.id.recommend_list_fragment);

        VideoJobs.tap(props);
        assertTrue(props.isChecked());
        assertEquals(View.GONE, songs.getVisibility());
        VideoJobs.tap(props);
        assertFalse(props.isChecked());
        assertTrue(songs.isShown());

        VideoJobs.tap(screen.findViewById(R.id.voice_lib_lay));
        assertEquals(MusicLibActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The beauty button asks for the effects licence, which refuses, so it shows again and beauty stays off; back closes the recorder. */
    @Test
    public void beautyAsksForTheLicenceAndBackCloses() throws Exception {
        MediaRecorderActivity screen = open().get();

        VideoJobs.tap(screen.findViewById(R.id.record_auth_start));
        assertTrue(VideoJobs.waitFor(() -> screen.findViewById(R.id.record_auth_start).isShown()));
        assertFalse(screen.findViewById(R.id.record_whiten_skin_switcher).isShown());

        VideoJobs.tap(screen.findViewById(R.id.ibt_top_nav_left));
        assertTrue(screen.isFinishing());
    }

    /**
     * On the server stand-in the recorder's song list shows its songs; a tapped song is downloaded and becomes
     * the recorder's song, until the recorder closes. Record then sends the song's take to the encoder (the
     * host reads no length from the song, so the take is complete at once), which fails here.
     */
    @Test
    public void aSongTappedInTheListBecomesTheRecordersSong() throws Exception {
        StartPath.startServer();
        ActivityController<MediaRecorderActivity> screen = open();
        HorizontalListView songs = (HorizontalListView) screen.get().findViewById(R.id.list_template);
        assertTrue(VideoJobs.waitFor(() -> songs.getChildCount() > 0));
        String title = ((TextView) songs.getChildAt(0).findViewById(R.id.template_name_txt)).getText().toString();

        VideoJobs.tap(songs.getChildAt(0));

        assertTrue(VideoJobs.waitFor(() -> LipSyncRecordFragment.currentMusic != null));
        assertEquals(title, LipSyncRecordFragment.currentMusic.getShortTitle());
        VideoJobs.tap(screen.get().findViewById(R.id.record_controller));
        assertEquals("视频转码失败", SocialScreens.latestToastText());
        screen.pause().stop().destroy();
        assertNull(LipSyncRecordFragment.currentMusic);
    }
}
