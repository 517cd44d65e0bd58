package com.yixia.xiaokaxiu.controllers.activity.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.model.ReportTypeModel;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.ReportPopup;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReportInputActivityTest {

    private Activity host;
    private ReportPopup popup;

    @Before
    public void openReportChoices() {
        StartPath.createApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        List<ReportTypeModel> types = new Gson().fromJson("[{\"id\":\"3\",\"zh\":\"other\"},{\"id\":\"1\",\"zh\":\"spam\"}]",
                new TypeToken<List<ReportTypeModel>>() {}.getType());
        // a video report ("2") shows the reasons at once
        popup = new ReportPopup(host, types, "2", "99", "42");
        popup.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void tapReason(int index) {
        ViewGroup reasons = (ViewGroup) popup.getContentView().findViewById(R.id.report_type_lay);
        VideoJobs.tap(reasons.getChildAt(index).findViewById(R.id.pop_report_type_btn));
    }

    /** The reason that needs words opens the input screen, which opens from that intent; its back closes it. */
    @Test
    public void reasonWithTextOpensInputScreen() {
        tapReason(0);

        Intent input = shadowOf(host).getNextStartedActivity();
        assertEquals(ReportInputActivity.class.getName(), input.getComponent().getClassName());
        assertEquals("99", input.getStringExtra("reportContentId"));
        ReportInputActivity screen = Robolectric.buildActivity(ReportInputActivity.class, input).setup().get();
        VideoJobs.tap(screen.findViewById(R.id.report_back_btn));
        assertTrue(screen.isFinishing());
    }

    /** A tap on the dimmed background above the reasons closes the popup. */
    @Test
    public void backgroundClosesThePopup() {
        VideoJobs.tap(popup.getContentView().findViewById(R.id.report_pop_view));

        assertFalse(popup.isShowing());
    }

    /** Any other reason is sent at once; with no server the report ends in "failed". */
    @Test
    public void reportWithoutServerSaysItFailed() throws Exception {
        tapReason(1);

        assertTrue(SocialScreens.idleUntil(() -> "举报失败".equals(SocialScreens.latestToastText())));
    }
}
