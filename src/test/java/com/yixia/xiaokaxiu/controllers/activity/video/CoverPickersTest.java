package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.RecorderHost;
import com.yixia.xiaokaxiu.VideoJobs;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J32: both cover pickers open on the publish screen's files; without the native editor the frames stay blank and the choice still returns. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for these screens; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class CoverPickersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void chooseAndConfirm(Activity screen) throws Exception {
        ViewGroup strip = (ViewGroup) screen.findViewById(R.id.cover_layout);
        // The frames are read by an AsyncTask; a finger on the middle of their strip picks the frame there.
        assertTrue(VideoJobs.waitFor(() -> strip.getChildCount() > 0));
        VideoJobs.tap(strip);
        VideoJobs.tap(screen.findViewById(R.id.btn_preview_right));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getIntExtra("position", 0) > 0);
    }

    @Test
    public void coverPickerReturnsTheChosenFrame() throws Exception {
        RecorderHost.prepare();
        File capture = folder.newFile("1000.jpg");
        File screenshot = folder.newFile("1000.rgba");
        // As PublishVideoActivity.openCoverEditor builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCoverActivity.class)
                .putExtra("capture", capture.getPath())
                .putExtra("screenshot", screenshot.getPath())
                .putExtra("mVideoPath", folder.getRoot() + "/1000.mp4")
                .putExtra("position", 0);
        VideoCoverActivity screen = Robolectric.buildActivity(VideoCoverActivity.class, intent).setup().get();
        assertFalse(screen.isFinishing());
        chooseAndConfirm(screen);
    }

    @Test
    public void fullScreenCoverPickerReturnsTheChosenFrame() throws Exception {
        RecorderHost.prepare();
        File capture = folder.newFile("1000.jpg");
        // As PublishVideoActivity.openFullScreenCover builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenShotVideoCoverActivity.class)
                .putExtra("capture", capture.getPath())
                .putExtra("mVideoPath", folder.getRoot() + "/1000.mp4")
                .putExtra("position", 0)
                .putExtra("width", 540)
                .putExtra("height", 960);
        FullScreenShotVideoCoverActivity screen = Robolectric.buildActivity(FullScreenShotVideoCoverActivity.class, intent).setup().get();
        assertFalse(screen.isFinishing());
        chooseAndConfirm(screen);
    }
}
