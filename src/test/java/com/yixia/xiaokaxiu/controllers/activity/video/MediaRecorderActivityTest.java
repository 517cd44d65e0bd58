package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.yixia.libs.android.SXBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.PathUtil;

/** J19: the lip-sync recorder needs a camera; without one it shows the camera notice. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for this screen; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class MediaRecorderActivityTest {

    @Test
    public void withoutACameraTheRecorderShowsTheNotice() {
        // A phone with free space but no camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // The video folder the app start sets up.
        PathUtil.setRootPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/huangka/");
        // As RecorderOrTogetherActivity's lip-sync button opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaRecorderActivity.class);
        MediaRecorderActivity screen = Robolectric.buildActivity(MediaRecorderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent notice = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaNoticeActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("video_notice", notice.getStringExtra("video_notice"));
    }
}
