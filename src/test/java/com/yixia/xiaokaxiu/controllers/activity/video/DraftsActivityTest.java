package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.model.DataBaseCenter;
import com.yixia.xiaokaxiu.model.LocalVideoMgr;
import com.yixia.xiaokaxiu.model.LocalVideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J36: the drafts box lists the unpublished local videos and "clear all" removes them. */
@RunWith(RobolectricTestRunner.class)
// The drafts box needs only the base application (its database), not the app start.
@Config(application = SXBaseApplication.class)
public class DraftsActivityTest {

    private static LocalVideoModel video(long createtime, int state) {
        LocalVideoModel model = new LocalVideoModel();
        model.createtime = createtime;
        model.localvideoname = "v" + createtime;
        model.videostate = state;
        return model;
    }

    @Test
    public void clearAllRemovesOnlyTheDrafts() {
        LocalVideoMgr videos = DataBaseCenter.getSharedInstance().getLocalVideoMgr();
        videos.saveLocalVideoModel(video(1000L, 0));
        videos.saveLocalVideoModel(video(2000L, 0));
        videos.saveLocalVideoModel(video(3000L, 1));
        DraftsActivity screen = Robolectric.buildActivity(DraftsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((android.widget.ListView) screen.findViewById(R.id.drafts_list)).getAdapter().getCount());
        // a draft's name and 全部清空 read on the screen's dark ground
        int ground = ((ColorDrawable) screen.getWindow().getDecorView().getBackground()).getColor();
        TextView row = VideoJobs.text(screen.findViewById(R.id.drafts_list), "v1000");
        TextView clear = (TextView) screen.findViewById(R.id.my_work_clear_all_tv);
        assertTrue(row != null && clear.isShown() && "全部清空".equals(clear.getText().toString()));
        assertTrue(Math.abs(Color.luminance(row.getCurrentTextColor()) - Color.luminance(ground)) > 0.5f);
        assertTrue(Math.abs(Color.luminance(clear.getCurrentTextColor()) - Color.luminance(ground)) > 0.5f);

        VideoJobs.tap(screen.findViewById(R.id.my_work_clear_all_tv));

        assertEquals(0, videos.getLocalVideoCount(0));
        assertEquals(1, videos.getLocalVideoCount(1));
        // the emptied list shows its empty view, light on the screen's dark ground
        TextView empty = (TextView) screen.findViewById(R.id.drafts_empty);
        assertTrue(empty.isShown() && empty.getGlobalVisibleRect(new Rect()) && empty.getHeight() > 0);
        assertEquals("草稿箱里还没有视频", empty.getText().toString());
        assertTrue(Math.abs(Color.luminance(empty.getCurrentTextColor()) - Color.luminance(ground)) > 0.5f);
    }
}
