package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.RecorderHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J19: the lip-sync recorder needs a camera; without one it shows the camera notice. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for this screen; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class MediaRecorderActivityTest {

    @Test
    public void withoutACameraTheRecorderShowsTheNotice() {
        RecorderHost.prepare();
        // As RecorderOrTogetherActivity's lip-sync button opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaRecorderActivity.class);
        MediaRecorderActivity screen = Robolectric.buildActivity(MediaRecorderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent notice = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaNoticeActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("video_notice", notice.getStringExtra("video_notice"));
    }
}
