package com.yixia.xiaokaxiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaRecorderActivity;
import com.yixia.xiaokaxiu.view.menu.LeftMenuList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.LeftMenuFragment;
import unnamed.MainTabFragment;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
// AppServices loads the app's native library "garvoza", which the host has not; instrumented, the
// load is skipped as on a device that has it.
@Config(instrumentedPackages = "unnamed.AppServices", shadows = ShadowFinishingScroller.class)
public class LauncherTest {

    @Test
    public void launcherLeadsToMainScreenWithMenuAndFeed() throws Exception {
        Activity screen = StartPath.start();

        assertEquals(MainActivity.class, screen.getClass());
        FragmentActivity main = (FragmentActivity) screen;
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof LeftMenuFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MainTabFragment);
    }

    /** As the start runs it, on a phone's storage: the menu button opens the menu, whose 录制视频 opens the recorder, which shows its recording fragment. */
    @Test
    public void menuRecordEntryOpensTheRecorder() throws Exception {
        StartPath.startServer();
        Activity main = StartPath.start();
        VideoJobs.tap(main.findViewById(R.id.ibt_top_nav_left));
        VideoJobs.tap(((LeftMenuList) main.findViewById(R.id.left_fragment_index)).menuLayouts.get("left_menu_recording_video"));

        Intent next = shadowOf(main).getNextStartedActivity();
        MediaRecorderActivity recorder = Robolectric.buildActivity(MediaRecorderActivity.class, next).setup().get();
        assertTrue(recorder.recorderFragment.recommendFragment.isAdded());
    }
}
