package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.model.VideoModel;

import master.flame.danmaku.controller.IDanmakuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The video detail page opens with the extras a feed passes and readies its danmaku, while no server answers. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VideoContentActivityTest {

    @Test
    public void detailPageOpensForAVideo() {
        Intent intent = new Intent(StartPath.createApplication(), VideoContentActivity.class);
        VideoModel video = new VideoModel();
        video.videoid = 42L;
        video.title = "title";
        intent.putExtra("videomode", video);
        intent.putExtra("videoid", "42");
        VideoContentActivity page = Robolectric.buildActivity(VideoContentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(page.isFinishing());
        assertTrue(((IDanmakuView) page.findViewById(R.id.sv_danmaku)).isPrepared());
    }
}
