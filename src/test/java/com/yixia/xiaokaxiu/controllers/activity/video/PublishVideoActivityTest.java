package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.model.LocalVideoModel;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.TopicModel;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import server.StandInServer;

/** J31: the publish screen opens on the video the preview hands it, ready for a caption. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PublishVideoActivityTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    /** Starts the app with the upload service the publish screens bind, as the system would hand it over. */
    static void bindUploader() {
        StartPath.createApplication();
        VideoJobs.bindUploader();
    }

    /** As the preview opens it: an original video's caption hint, and the preview's cover frame (red here) at its size. */
    @Test
    public void opensOnThePreviewedVideoWithAnOriginalCaptionHint() throws Exception {
        bindUploader();
        LocalVideoModel video = new LocalVideoModel();
        video.createtime = 1000L;
        video.localvideopath = "/sdcard/DCIM/Camera/huangka/1000.mp4";
        video.videotype = 4;
        File capture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "1000.jpg");
        Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(capture)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The extras MediaPreviewActivity puts on the intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishVideoActivity.class)
                .putExtra("LocalVideoModel", video)
                .putExtra("capture", capture.getPath())
                .putExtra("screenshot", "/sdcard/DCIM/Camera/huangka/1000.rgba")
                .putExtra("mVideoPath", video.localvideopath)
                .putExtra("local_video_from", 5);
        PublishVideoActivity screen = Robolectric.buildActivity(PublishVideoActivity.class, intent).setup().get();

        assertFalse(screen.isFinishing());
        EditText caption = (EditText) screen.findViewById(R.id.video_edit_desc);
        assertEquals("", caption.getText().toString());
        assertEquals("原创视频", caption.getHint().toString());
        // the cover tips blink on a first visit until tapped
        View tips = screen.findViewById(R.id.video_cover_tips_imv);
        VideoJobs.tap(tips);
        assertFalse(tips.isShown());
        // the cover frame, decoded off the main thread
        ImageView cover = (ImageView) screen.findViewById(R.id.video_cover_imv);
        assertTrue(VideoJobs.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable));
        int pixel = ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(2, 2);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.blue(pixel) < 50);
        cover.requestRectangleOnScreen(new Rect(0, 0, cover.getWidth(), cover.getHeight()), true);
        Rect shown = new Rect();
        assertTrue(cover.getGlobalVisibleRect(shown) && shown.width() >= 100 && shown.height() >= 100);
    }

    /** J27's end: a shake video, as the record preview opens the publish screen, is sent with its moving cover made from its frames. */
    @Test
    public void aShakeVideoIsSentWithItsMovingCover() throws Exception {
        StandInServer server = StartPath.startServer();
        bindUploader();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        LocalVideoModel video = new LocalVideoModel();
        video.createtime = 1000L;
        video.localvideopath = video.transcodedvideopath = dir + "/1000.mp4";
        Files.write(Paths.get(video.localvideopath), new byte[300 * 1024]);
        ShadowMediaMetadataRetriever.addMetadata(video.localvideopath, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        video.localvideocover = dir + "/1000.jpg";
        video.videotype = 9;
        video.voiceid = "0";
        video.videotime = 3000;
        File webp = new File(dir, "1000.webp");
        // The extras RecordPreviewActivity puts on the intent after its compile.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishVideoActivity.class)
                .putExtra("LocalVideoModel", video).putExtra("capture", video.localvideocover)
                .putExtra("mVideoPath", video.localvideopath).putExtra("mOutputVideoCoverWebpPath", webp.getPath())
                .putExtra("width", 368).putExtra("height", 640).putExtra("local_video_from", 3);
        PublishVideoActivity screen = Robolectric.buildActivity(PublishVideoActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.video_edit_desc)).setText("摇一摇");
        assertTrue(VideoJobs.waitFor(webp::exists));
        VideoJobs.tap(screen.findViewById(R.id.publish_video_lay));

        assertTrue(VideoJobs.waitFor(() -> server.store.rows("video").size() == 1));
        String cover = server.store.rows("video").values().iterator().next().get("cover").getAsString();
        byte[] sent = new URL(cover).openStream().readAllBytes();
        assertArrayEquals(Files.readAllBytes(webp.toPath()), sent);
        assertEquals(640, BitmapFactory.decodeByteArray(sent, 0, sent.length).getHeight());
    }

    /** The six frames an interrupted run left beside a shake video still make its moving cover, and are cleared after. */
    @Test
    public void framesLeftByAnInterruptedRunStillMakeTheMovingCover() throws Exception {
        bindUploader();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        LocalVideoModel video = new LocalVideoModel();
        video.localvideopath = dir + "/1000.mp4";
        video.videotype = 9;
        Files.write(Paths.get(video.localvideopath), new byte[300 * 1024]);
        File[] frames = new File[6];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new File(dir, "1000" + i + ".jpg");
            Files.write(frames[i].toPath(), new byte[] {(byte) i});
        }
        File webp = new File(dir, "1000.webp");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishVideoActivity.class)
                .putExtra("LocalVideoModel", video).putExtra("capture", dir + "/1000.jpg").putExtra("mVideoPath", video.localvideopath)
                .putExtra("mOutputVideoCoverWebpPath", webp.getPath()).putExtra("width", 368).putExtra("height", 640)
                .putExtra("local_video_from", 3);
        Robolectric.buildActivity(PublishVideoActivity.class, intent).setup();

        assertTrue(VideoJobs.waitFor(() -> webp.exists() && !frames[5].exists()));
        assertArrayEquals(new byte[] {0}, Files.readAllBytes(webp.toPath()));
    }

    /** With three topics picked from the topic list, a finger on 话题 gets the dialog that tells the limit. */
    @Test
    public void aFourthTopicGetsTheLimitDialog() throws Exception {
        StartPath.createApplication();
        PublishVideoActivity screen = VideoJobs.openPublish("视频");
        for (int i = 1; i <= 3; i++) {
            VideoJobs.tap(screen.findViewById(R.id.video_topic));
            ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
            TopicModel topic = new TopicModel();
            topic.setName("话题" + i);
            // as a row of the topic list answers a finger's tap
            shadowOf(screen).receiveResult(open.intent, Activity.RESULT_OK, new Intent().putExtra("topic", topic));
        }
        VideoJobs.tap(screen.findViewById(R.id.video_topic));
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit != null && limit.isShowing());
        assertTrue(VideoJobs.text(limit.getWindow().getDecorView(), "话题最多添加3个") != null);
    }

    /**
     * The @friends picker, opened by the publish screen's @ button (signed in): a typed name shows 取消, which clears
     * it and hides again; its done button returns the (empty) choice.
     */
    @Test
    public void friendPickerReturnsTheChoice() throws Exception {
        StartPath.createApplication();
        MemberModel member = new MemberModel();
        member.memberid = 1L;
        member.accesstoken = "token";
        com.yixia.xiaokaxiu.Application.saveMember(member);
        PublishVideoActivity screen = VideoJobs.openPublish("视频");
        VideoJobs.tap(screen.findViewById(R.id.video_at));
        FriendsSortListActivity picker = Robolectric.buildActivity(FriendsSortListActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        EditText filter = (EditText) picker.findViewById(R.id.filter_edit);
        filter.setText("小");
        View cancel = picker.findViewById(R.id.friend_search_btn_cancel);
        VideoJobs.tap(cancel);
        assertEquals("", filter.getText().toString());
        assertFalse(cancel.isShown());

        VideoJobs.tap(picker.findViewById(R.id.bt_top_nav_right));

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(0, shadowOf(picker).getResultIntent().getStringArrayListExtra("ChoosedList").size());
    }
}
