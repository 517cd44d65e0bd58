package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yixia.live.activity.XKXPrepareLiveActivity;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.original.OriginalRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.shakemusiclib.ShakeMusicLibActivity;
import com.yixia.xiaokaxiu.controllers.activity.together.TogetherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StandInServer;

/** J18: the mode chooser the main screen's record button opens, tapped by a finger. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class RecorderOrTogetherActivityTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    /** Taps a control of a chooser opened with the record button's intent; returns the screen it starts. */
    private static String tapOn(Intent chooser, int control) {
        RecorderOrTogetherActivity screen = Robolectric.buildActivity(RecorderOrTogetherActivity.class, chooser).setup().get();
        VideoJobs.tap(screen.findViewById(control));
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /** 对嘴, 合演, 原创 (their icon and the cell around it) and 晃咖 each open their screen and close the chooser. */
    @Test
    public void eachModeOpensItsScreen() throws Exception {
        Intent chooser = VideoJobs.tapRecordButton();

        assertEquals(MediaRecorderActivity.class.getName(), tapOn(chooser, R.id.recorder_lay));
        assertEquals(MediaRecorderActivity.class.getName(), tapOn(chooser, R.id.recorder_rl));
        assertEquals(TogetherActivity.class.getName(), tapOn(chooser, R.id.together_lay));
        assertEquals(TogetherActivity.class.getName(), tapOn(chooser, R.id.together_rl));
        assertEquals(OriginalRecorderActivity.class.getName(), tapOn(chooser, R.id.original_lay));
        assertEquals(OriginalRecorderActivity.class.getName(), tapOn(chooser, R.id.original_rl));
        assertEquals(ShakeMusicLibActivity.class.getName(), tapOn(chooser, R.id.fullscreen_record_lay));
    }

    /** A signed-in member's 直播 closes the chooser and, once the live SDK signs in on the stand-in, opens the prepare screen. */
    @Test
    public void liveOpensThePrepareScreen() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        RecorderOrTogetherActivity screen = Robolectric.buildActivity(RecorderOrTogetherActivity.class, VideoJobs.tapRecordButton()).setup().get();

        VideoJobs.tap(screen.findViewById(R.id.yizhibo_lay));

        assertTrue(screen.isFinishing());
        assertTrue(VideoJobs.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
        assertEquals(XKXPrepareLiveActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** A tap on the blank area above the buttons closes the chooser and opens nothing. */
    @Test
    public void blankAreaClosesTheChooser() throws Exception {
        RecorderOrTogetherActivity screen = Robolectric.buildActivity(RecorderOrTogetherActivity.class, VideoJobs.tapRecordButton()).setup().get();

        VideoJobs.tap(screen.findViewById(R.id.root_view));

        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
