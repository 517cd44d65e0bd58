package com.yixia.xiaokaxiu.controllers.activity.original;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.RecorderHost;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.localvideo.LocalVideoListActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaNoticeActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaPreviewActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.RecorderOrTogetherActivity;
import com.yixia.xiaokaxiu.model.LocalVideoModel;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StandInServer;
import unnamed.OriginalRecorderFragment;

/**
 * J20: the original recorder, opened with 原创 on the chooser of the main screen's record button. Without a
 * camera it shows the camera notice; its gallery button opens the gallery, and its record, cancel and back
 * buttons work by finger. With cameras its takes go through the preview to a published video (the engine is a
 * stand-in that writes placeholder takes and passes them through).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
// MediaObject times the take being recorded by System.currentTimeMillis; instrumented, that is the looper's
// clock, which the engine stand-in's SystemClock follows too.
@Config(instrumentedPackages = "com.yixia.weibo.sdk.model.MediaObject", shadows = ShadowFinishingScroller.class)
public class OriginalRecorderActivityTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    /** Record button, 原创; returns the recorder, which shows the camera notice on a phone without cameras, with its first-open guide tapped away. */
    public static OriginalRecorderActivity open(boolean cameras) throws Exception {
        StartPath.createApplication();
        RecorderHost.prepare();
        if (cameras) {
            RecorderHost.addCameras();
        }
        RecorderOrTogetherActivity chooser = Robolectric.buildActivity(RecorderOrTogetherActivity.class, VideoJobs.tapRecordButton()).setup().get();
        VideoJobs.tap(chooser.findViewById(R.id.original_rl));
        OriginalRecorderActivity screen = Robolectric.buildActivity(OriginalRecorderActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent notice = shadowOf(screen).getNextStartedActivity();
        assertEquals(cameras, notice == null);
        assertTrue(cameras || MediaNoticeActivity.class.getName().equals(notice.getComponent().getClassName()));

        View guide = screen.findViewById(R.id.upload_local_video_notice_lay);
        VideoJobs.tap(guide);
        assertFalse(guide.isShown());
        return screen;
    }

    @Test
    public void galleryButtonOpensTheGallery() throws Exception {
        OriginalRecorderActivity screen = open(false);

        VideoJobs.tap(screen.findViewById(R.id.upload_local_video));

        assertEquals(LocalVideoListActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Record shows the three-second countdown, then records until it is tapped again. Two takes of two seconds,
     * 回删 (twice: mark, delete) of the last and a third take make four seconds; 下一步 encodes them and opens the
     * preview, whose 发布 publishes them.
     */
    @Test
    public void takesArePublishedFromThePreview() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        OriginalRecorderActivity screen = open(true);

        VideoJobs.tap(screen.findViewById(R.id.record_controller));
        assertTrue(screen.findViewById(R.id.countdown_btn).isShown());
        assertFalse(screen.findViewById(R.id.upload_local_video).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4200));
        assertFalse(screen.findViewById(R.id.countdown_btn).isShown());
        assertTrue(VideoJobs.fragment(screen, OriginalRecorderFragment.class).recording);
        assertEquals("00:01", duration(screen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        VideoJobs.tap(screen.findViewById(R.id.record_controller));
        assertFalse(VideoJobs.fragment(screen, OriginalRecorderFragment.class).recording);
        assertEquals("00:02", duration(screen));
        assertEquals("00:03", take(screen));
        assertEquals("00:04", duration(screen));
        VideoJobs.tap(screen.findViewById(R.id.record_delete));
        VideoJobs.tap(screen.findViewById(R.id.record_delete));
        assertEquals("00:02", duration(screen));
        take(screen);

        VideoJobs.tap(screen.findViewById(R.id.title_next));
        MediaPreviewActivity preview = VideoJobs.openPreview(shadowOf(screen).getNextStartedActivity());
        LocalVideoModel stored = VideoJobs.publishFromPreview(server, preview, "原创的视频");
        assertEquals(1, stored.videostate);
        assertEquals(4, stored.videotime / 1000);
        // the engine's placeholder takes, passed through
        assertEquals(2 * 1024, new File(stored.transcodedvideopath).length());
    }

    /** The time label, which shows once the recorder has counted. */
    private static String duration(OriginalRecorderActivity screen) {
        TextView label = (TextView) screen.findViewById(R.id.record_duration);
        assertTrue(label.isShown());
        return label.getText().toString();
    }

    /** Record, and a tap a little over two seconds after the countdown; returns the time label read while it records. */
    private static String take(OriginalRecorderActivity screen) {
        VideoJobs.tap(screen.findViewById(R.id.record_controller));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4200));
        String label = duration(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        VideoJobs.tap(screen.findViewById(R.id.record_controller));
        return label;
    }

    /** Cancel stops the countdown and leaves the recorder at 00:00; back closes it. */
    @Test
    public void cancelStopsTheCountdownAndBackCloses() throws Exception {
        OriginalRecorderActivity screen = open(false);
        VideoJobs.tap(screen.findViewById(R.id.record_controller));

        VideoJobs.tap(screen.findViewById(R.id.cancel_recorder));
        assertFalse(screen.findViewById(R.id.countdown_btn).isShown());
        assertFalse(VideoJobs.fragment(screen, OriginalRecorderFragment.class).recording);
        assertEquals("00:00", ((TextView) screen.findViewById(R.id.record_duration)).getText().toString());

        VideoJobs.tap(screen.findViewById(R.id.ibt_top_nav_left));
        assertTrue(screen.isFinishing());
    }
}
