package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.yixia.upload.service.UploaderService;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.R;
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

    @Test
    public void opensOnThePreviewedVideoWithAnOriginalCaptionHint() {
        Context app = StartPath.createApplication();
        // The upload service the screen binds, as the system would hand it over.
        UploaderService uploader = Robolectric.buildService(UploaderService.class).create().get();
        shadowOf((Application) app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UploaderService.class), uploader.onBind(new Intent(app, UploaderService.class)));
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
    }
}
