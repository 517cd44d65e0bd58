package com.yixia.xiaokaxiu.controllers.activity.original;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.RecorderHost;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.localvideo.LocalVideoListActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaNoticeActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.RecorderOrTogetherActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.OriginalRecorderFragment;

/**
 * J20: the original recorder, opened with 原创 on the chooser of the main screen's record button. Without a
 * camera it shows the camera notice; its gallery button opens the gallery, and its record, cancel and back
 * buttons work by finger (the engine is a stand-in that records nothing).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class OriginalRecorderActivityTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    /** Record button, 原创; returns the recorder once it has shown the camera notice, with its first-open guide tapped away. */
    private static OriginalRecorderActivity open() throws Exception {
        StartPath.createApplication();
        RecorderHost.prepare();
        RecorderOrTogetherActivity chooser = Robolectric.buildActivity(RecorderOrTogetherActivity.class, VideoJobs.tapRecordButton()).setup().get();
        VideoJobs.tap(chooser.findViewById(R.id.original_rl));
        OriginalRecorderActivity screen = Robolectric.buildActivity(OriginalRecorderActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaNoticeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        View guide = screen.findViewById(R.id.upload_local_video_notice_lay);
        VideoJobs.tap(guide);
        assertFalse(guide.isShown());
        return screen;
    }

    @Test
    public void galleryButtonOpensTheGallery() throws Exception {
        OriginalRecorderActivity screen = open();

        VideoJobs.tap(screen.findViewById(R.id.upload_local_video));

        assertEquals(LocalVideoListActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Record shows the three-second countdown, then records until it is tapped again. */
    @Test
    public void recordCountsDownAndRecordsUntilTappedAgain() throws Exception {
        OriginalRecorderActivity screen = open();
        OriginalRecorderFragment recorder = VideoJobs.fragment(screen, OriginalRecorderFragment.class);

        VideoJobs.tap(screen.findViewById(R.id.record_controller));
        assertTrue(screen.findViewById(R.id.countdown_btn).isShown());
        assertFalse(screen.findViewById(R.id.upload_local_video).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(screen.findViewById(R.id.countdown_btn).isShown());
        assertTrue(recorder.recording);

        VideoJobs.tap(screen.findViewById(R.id.record_controller));
        assertFalse(recorder.recording);
    }

    /** Cancel stops the countdown and leaves the recorder at 00:00; back closes it. */
    @Test
    public void cancelStopsTheCountdownAndBackCloses() throws Exception {
        OriginalRecorderActivity screen = open();
        VideoJobs.tap(screen.findViewById(R.id.record_controller));

        VideoJobs.tap(screen.findViewById(R.id.cancel_recorder));
        assertFalse(screen.findViewById(R.id.countdown_btn).isShown());
        assertFalse(VideoJobs.fragment(screen, OriginalRecorderFragment.class).recording);
        assertEquals("00:00", ((TextView) screen.findViewById(R.id.record_duration)).getText().toString());

        VideoJobs.tap(screen.findViewById(R.id.ibt_top_nav_left));
        assertTrue(screen.isFinishing());
    }
}
