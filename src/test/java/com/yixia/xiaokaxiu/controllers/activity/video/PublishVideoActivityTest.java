package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.yixia.upload.service.UploaderService;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.localvideo.UploadLocalImageActivity;
import com.yixia.xiaokaxiu.model.LocalVideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** J31: the publish screen opens on the video the preview hands it, ready for a caption. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PublishVideoActivityTest {

    /** Starts the app with the upload service the publish screens bind, as the system would hand it over. */
    static void bindUploader() {
        Context app = StartPath.createApplication();
        UploaderService uploader = Robolectric.buildService(UploaderService.class).create().get();
        shadowOf((Application) app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UploaderService.class), uploader.onBind(new Intent(app, UploaderService.class)));
    }

    @Test
    public void opensOnThePreviewedVideoWithAnOriginalCaptionHint() {
        bindUploader();
        LocalVideoModel video = new LocalVideoModel();
        video.createtime = 1000L;
        video.localvideopath = "/sdcard/DCIM/Camera/huangka/1000.mp4";
        video.videotype = 4;
        // The extras MediaPreviewActivity puts on the intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishVideoActivity.class)
                .putExtra("LocalVideoModel", video)
                .putExtra("capture", "/sdcard/DCIM/Camera/huangka/1000.jpg")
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
    }

    /** J22: the photo publish screen opens on the photo the preview saved, as ImagePreviewActivity opens it. */
    @Test
    public void photoPublishScreenOpens() {
        bindUploader();
        LocalVideoModel photo = new LocalVideoModel();
        photo.videotype = 8;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadLocalImageActivity.class)
                .putExtra("path", "/sdcard/DCIM/photo.jpg").putExtra("local_video_from", 8)
                .putExtra("LocalVideoModel", photo).putExtra("APP_AWAKE_RECORD_TOPIC", "");
        UploadLocalImageActivity screen = Robolectric.buildActivity(UploadLocalImageActivity.class, intent).setup().get();

        assertFalse(screen.isFinishing());
        assertEquals("原创照片", ((EditText) screen.findViewById(R.id.video_edit_desc)).getHint().toString());
    }

    /** The @friends picker opens from the publish screen's intent and its done button returns the (empty) choice. */
    @Test
    public void friendPickerReturnsTheChoice() {
        StartPath.createApplication();
        FriendsSortListActivity picker = Robolectric.buildActivity(FriendsSortListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriendsSortListActivity.class)).setup().get();

        picker.findViewById(R.id.bt_top_nav_right).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(0, shadowOf(picker).getResultIntent().getStringArrayListExtra("ChoosedList").size());
    }
}
