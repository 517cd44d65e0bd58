package com.yixia.xiaokaxiu.controllers.activity.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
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
    }

    private void tapReason(int index) {
        ViewGroup reasons = (ViewGroup) popup.getContentView().findViewById(R.id.report_type_lay);
        reasons.getChildAt(index).findViewById(R.id.pop_report_type_btn).performClick();
    }

    /** The reason that needs words opens the input screen, which opens from that intent. */
    @Test
    public void reasonWithTextOpensInputScreen() {
        tapReason(0);

        Intent input = shadowOf(host).getNextStartedActivity();
        assertEquals(ReportInputActivity.class.getName(), input.getComponent().getClassName());
        assertEquals("99", input.getStringExtra("reportContentId"));
        Robolectric.buildActivity(ReportInputActivity.class, input).setup();
    }

    /** Any other reason is sent at once; with no server the report ends in "failed". */
    @Test
    public void reportWithoutServerSaysItFailed() throws Exception {
        tapReason(1);

        assertTrue(SocialScreens.idleUntil(() -> "举报失败".equals(SocialScreens.latestToastText())));
    }
}
