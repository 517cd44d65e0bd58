package com.yixia.xiaokaxiu.controllers.activity.localvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaPreviewActivity;
import com.yixia.xiaokaxiu.model.LocalVideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J21: a video picked in the gallery goes on to the preview as an uploaded video. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for this screen; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class EditVideoActivityTest {

    @Test
    public void nextHandsThePickedVideoToThePreview() {
        // The extras ImportVideoAdapter puts on the intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditVideoActivity.class)
                .putExtra("APP_AWAKE_RECORD_TOPIC", "topic")
                .putExtra("source", "/sdcard/DCIM/clip.mp4")
                .putExtra("orientation", 0);
        EditVideoActivity screen = Robolectric.buildActivity(EditVideoActivity.class, intent).setup().get();

        VideoJobs.tap(screen.findViewById(R.id.edit_video_next_tv));

        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/clip.mp4", preview.getStringExtra("output"));
        assertEquals(5, preview.getIntExtra("local_video_from", 0));
        assertEquals("topic", preview.getStringExtra("APP_AWAKE_RECORD_TOPIC"));
        LocalVideoModel model = (LocalVideoModel) preview.getSerializableExtra("LocalVideoModel");
        assertEquals(4, model.videotype);
        assertEquals("/sdcard/DCIM/clip.mp4", model.localvideopath);
    }
}
