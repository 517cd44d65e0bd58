package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.time.Duration;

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

    private VideoContentActivity open() {
        Intent intent = new Intent(StartPath.createApplication(), VideoContentActivity.class);
        VideoModel video = new VideoModel();
        video.videoid = 42L;
        video.title = "title";
        intent.putExtra("videomode", video);
        intent.putExtra("videoid", "42");
        VideoContentActivity page = Robolectric.buildActivity(VideoContentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void detailPageOpensForAVideo() {
        VideoContentActivity page = open();

        assertFalse(page.isFinishing());
        assertTrue(((IDanmakuView) page.findViewById(R.id.sv_danmaku)).isPrepared());
    }

    /** The gift button opens the gift list on this video: its request is sent and, with no server, ends empty; back closes it. */
    @Test
    public void giftListOpensOnItsVideo() throws Exception {
        VideoContentActivity page = open();
        VideoJobs.tap(page.findViewById(R.id.btn_gift_list));
        Intent gifts = shadowOf(page).getNextStartedActivity();
        VideoReceivedGiftActivity list = Robolectric.buildActivity(VideoReceivedGiftActivity.class, gifts).setup().get();
        // the list loads 500 ms after it opens; without a video it sends nothing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        View empty = list.findViewById(R.id.video_receive_gift_no_gift);
        assertTrue(SocialScreens.idleUntil(() -> empty.getVisibility() == View.VISIBLE));
        // a finger on back closes it
        VideoJobs.tap(list.findViewById(R.id.back));
        assertTrue(list.isFinishing());
    }
}
