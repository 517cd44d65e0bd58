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

import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;

import java.io.File;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import server.StandInServer;

/** J32: the cover pickers show the video's frames (the engine's plain white ones); the one picked is written to the cover file. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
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

    /** A clip imported from the start through the gallery; on the publish screen its export opens, 设置封面 shows the engine's frames, and the one picked is the published video's cover. */
    @Test
    public void theFramePickedFromThePublishScreenBecomesItsCover() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        PublishVideoActivity publish = VideoJobs.openPublish(MediaPreviewActivityTest.openPreview());
        VideoJobs.tap(publish.findViewById(R.id.set_video_cover_btn));
        ShadowActivity.IntentForResult open = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(VideoCoverActivity.class.getName(), open.intent.getComponent().getClassName());
        VideoCoverActivity picker = Robolectric.buildActivity(VideoCoverActivity.class, open.intent).setup().get();
        chooseAndConfirm(picker);
        shadowOf(publish).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ImageView cover = (ImageView) publish.findViewById(R.id.video_cover_imv);
        assertTrue(VideoJobs.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable
                && white(((BitmapDrawable) cover.getDrawable()).getBitmap())));

        VideoJobs.publishFromPreview(server, publish, "选了封面的视频");
        String url = server.store.rows("video").values().iterator().next().get("cover").getAsString();
        byte[] sent = new URL(url).openStream().readAllBytes();
        assertTrue(white(BitmapFactory.decodeByteArray(sent, 0, sent.length)));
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
