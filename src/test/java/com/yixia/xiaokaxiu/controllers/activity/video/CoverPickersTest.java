package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.model.LocalVideoModel;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

/** J32: the cover pickers show the video's frames (the engine's plain white ones); the one picked is written to the cover file. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CoverPickersTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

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

    private static boolean white(Bitmap frame) {
        int pixel = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        return Color.red(pixel) > 240 && Color.green(pixel) > 240 && Color.blue(pixel) > 240;
    }

    @Test
    public void theFramePickedFromThePublishScreenBecomesItsCover() throws Exception {
        PublishVideoActivityTest.bindUploader();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File capture = new File(dir, "1000.jpg");
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(capture)) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File screenshot = new File(dir, "1000.rgba");
        assertTrue(screenshot.createNewFile());
        LocalVideoModel video = new LocalVideoModel();
        video.videotype = 4;
        // The extras MediaPreviewActivity puts on the intent after its export.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishVideoActivity.class)
                .putExtra("LocalVideoModel", video).putExtra("capture", capture.getPath())
                .putExtra("screenshot", screenshot.getPath()).putExtra("mVideoPath", dir + "/1000.mp4")
                .putExtra("local_video_from", 5);
        PublishVideoActivity publish = Robolectric.buildActivity(PublishVideoActivity.class, intent).setup().get();
        VideoJobs.tap(publish.findViewById(R.id.set_video_cover_btn));
        ShadowActivity.IntentForResult open = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(VideoCoverActivity.class.getName(), open.intent.getComponent().getClassName());
        VideoCoverActivity picker = Robolectric.buildActivity(VideoCoverActivity.class, open.intent).setup().get();
        chooseAndConfirm(picker);
        shadowOf(publish).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        assertTrue(white(BitmapFactory.decodeFile(capture.getPath())));
        ImageView cover = (ImageView) publish.findViewById(R.id.video_cover_imv);
        assertTrue(VideoJobs.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable
                && white(((BitmapDrawable) cover.getDrawable()).getBitmap())));
    }

    /** No screen opens this one: the publish screen does for a video without a screenshot, which only the record preview's (shake) videos are, and those take no picked cover. */
    @Test
    public void fullScreenCoverPickerWritesTheChosenFrame() throws Exception {
        PublishVideoActivityTest.bindUploader();
        File capture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "1000.jpg");
        assertTrue(capture.createNewFile());
        // As PublishVideoActivity.openFullScreenCover builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenShotVideoCoverActivity.class)
                .putExtra("capture", capture.getPath())
                .putExtra("mVideoPath", capture.getParent() + "/1000.mp4")
                .putExtra("position", 0)
                .putExtra("width", 540)
                .putExtra("height", 960);
        FullScreenShotVideoCoverActivity screen = Robolectric.buildActivity(FullScreenShotVideoCoverActivity.class, intent).setup().get();
        assertFalse(screen.isFinishing());
        chooseAndConfirm(screen);
        Bitmap cover = BitmapFactory.decodeFile(capture.getPath());
        assertEquals(960, cover.getHeight());
        assertTrue(white(cover));
    }
}
