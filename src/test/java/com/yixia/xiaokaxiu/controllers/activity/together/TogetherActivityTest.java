package com.yixia.xiaokaxiu.controllers.activity.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.RecorderHost;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.RecorderOrTogetherActivity;
import com.yixia.xiaokaxiu.view.MusicLibView;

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
 * J23/J25 against the server stand-in: 合演 on the chooser of the main screen's record button opens the
 * together square, whose "start one" leads through the music library to the duet recorder.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class TogetherActivityTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    /** 发起合演 opens the music library; a song tapped there is downloaded and opens the duet recorder with it; its back closes it. */
    @Test
    public void startingATogetherVideoPicksItsSongInTheMusicLibrary() throws Exception {
        StartPath.startServer();
        StartPath.createApplication();
        RecorderHost.prepare();
        RecorderOrTogetherActivity chooser = Robolectric.buildActivity(RecorderOrTogetherActivity.class, VideoJobs.tapRecordButton()).setup().get();
        VideoJobs.tap(chooser.findViewById(R.id.together_lay));
        TogetherActivity square = Robolectric.buildActivity(TogetherActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();

        VideoJobs.tap(square.findViewById(R.id.right));
        Intent open = shadowOf(square).getNextStartedActivity();
        assertEquals(MusicLibActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<MusicLibActivity> library = Robolectric.buildActivity(MusicLibActivity.class, open).setup();
        MusicLibView[] row = new MusicLibView[1];
        assertTrue(VideoJobs.waitFor(() -> (row[0] = VideoJobs.view(library.get().findViewById(R.id.music_lib_recommend_list), MusicLibView.class)) != null));
        String title = ((TextView) row[0].findViewById(R.id.music_title)).getText().toString();
        VideoJobs.tap(row[0].findViewById(R.id.music_lib_view_lay));
        assertTrue(VideoJobs.waitFor(() -> shadowOf(library.get()).peekNextStartedActivity() != null));
        open = shadowOf(library.get()).getNextStartedActivity();
        assertEquals(InitiateRecorderActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<InitiateRecorderActivity> recorder = Robolectric.buildActivity(InitiateRecorderActivity.class, open).setup();
        assertTrue(VideoJobs.waitFor(() -> LipSyncRecordFragment.currentMusic != null));
        assertEquals(title, LipSyncRecordFragment.currentMusic.getTitle());
        VideoJobs.tap(recorder.get().findViewById(R.id.ibt_top_nav_left));
        assertTrue(recorder.get().isFinishing());
        // leaving the recorder and the library clears the song and the way in the library was opened for
        recorder.pause().stop().destroy();
        library.pause().stop().destroy();
    }
}
