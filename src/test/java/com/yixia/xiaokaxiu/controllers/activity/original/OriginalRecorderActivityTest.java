package com.yixia.xiaokaxiu.controllers.activity.original;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.RecorderHost;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.localvideo.LocalVideoListActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaNoticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J20: the original recorder shows the camera notice without a camera; its gallery button opens the gallery. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for this screen; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class OriginalRecorderActivityTest {

    @Test
    public void withoutACameraItShowsTheNoticeAndTheGalleryStillOpens() {
        RecorderHost.prepare();
        // As the mode chooser opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OriginalRecorderActivity.class);
        OriginalRecorderActivity screen = Robolectric.buildActivity(OriginalRecorderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaNoticeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The gallery button acts on release.
        android.view.View upload = screen.findViewById(R.id.upload_local_video);
        long now = android.os.SystemClock.uptimeMillis();
        upload.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        upload.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 0, 0, 0));

        assertEquals(LocalVideoListActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
