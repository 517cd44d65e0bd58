package com.yixia.xiaokaxiu.controllers.activity.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.login.LoginActivity;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayVideoMoreActivity;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.controllers.activity.setting.SuggestBackActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StandInServer;

/** A report sent from the player and a feedback sent from the settings are kept by the server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class ReportAndFeedbackTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    /** The player's reasons, as its share button, then 举报 on the page it opens, show them. */
    private static PopupWindow openReasons(PlayerActivity player) {
        VideoJobs.tap(player.findViewById(R.id.video_share_imv));
        Intent more = shadowOf(player).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(PlayVideoMoreActivity.class, more).setup().get();
        VideoJobs.tap(page.findViewById(R.id.video_report));
        shadowOf(player).receiveResult(more, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void videoReportedFromThePlayerIsStored() throws Exception {
        StandInServer server = StartPath.startServer();
        PlayerActivity player = VideoJobs.openAsViewer(server);

        PopupWindow reasons = openReasons(player);
        VideoJobs.tap(VideoJobs.text(reasons.getContentView(), "色情低俗"));

        // the reasons close when the server has answered
        assertTrue(SocialScreens.idleUntil(() -> !reasons.isShowing()));
        JsonObject report = server.store.rows("report").values().iterator().next();
        assertEquals("1", report.get("rtype").getAsString());
        assertEquals(server.store.rows("video").keySet().iterator().next().toString(), report.get("content").getAsString());
    }

    /** Signed out, 举报 opens the login screen over the page; the page waits, and once signed in the player shows the reasons. */
    @Test
    public void reportTappedSignedOutShowsTheReasonsAfterSigningIn() throws Exception {
        StandInServer server = StartPath.startServer();
        PlayerActivity player = VideoJobs.openAsViewer(server);
        ((Application) Application.getInstance()).logout();

        VideoJobs.tap(player.findViewById(R.id.video_share_imv));
        Intent more = shadowOf(player).getNextStartedActivity();
        ActivityController<PlayVideoMoreActivity> page = Robolectric.buildActivity(PlayVideoMoreActivity.class, more).setup();
        VideoJobs.tap(page.get().findViewById(R.id.video_report));
        Intent login = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // the login screen covers the page
        page.pause().stop();
        assertFalse(page.get().isFinishing());

        assertTrue(SocialScreens.idleUntil(AccountScreens.signIn("13800000002", "secret2")::isFinishing));
        shadowOf(page.get()).receiveResult(login, Activity.RESULT_OK, null);
        assertTrue(page.get().isFinishing());
        shadowOf(player).receiveResult(more, Activity.RESULT_OK, shadowOf(page.get()).getResultIntent());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** 其他（填写原因）, the last of the five reasons, opens the input screen, whose 提交 sends the written reason. */
    @Test
    public void writtenReasonReportIsStored() throws Exception {
        StandInServer server = StartPath.startServer();
        PlayerActivity player = VideoJobs.openAsViewer(server);

        VideoJobs.tap(VideoJobs.text(openReasons(player).getContentView(), "其他（填写原因）"));
        ReportInputActivity input = Robolectric.buildActivity(ReportInputActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
        ((EditText) input.findViewById(R.id.report_input_content_edt)).setText("盗用了我的视频");
        VideoJobs.tap(input.findViewById(R.id.save_report_btn));

        assertTrue(SocialScreens.idleUntil(input::isFinishing));
        JsonObject report = server.store.rows("report").values().iterator().next();
        assertEquals("3", report.get("rtype").getAsString());
        assertEquals("盗用了我的视频", report.get("remark").getAsString());
    }

    @Test
    public void feedbackFromTheSettingsIsStored() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountScreens.openSettings(main);
        SuggestBackActivity screen = AccountScreens.openFromSettings(main, R.id.tsukkomi, SuggestBackActivity.class);
        VideoJobs.field(screen.getWindow().getDecorView(), "你的意见").setText("希望多一些歌");
        VideoJobs.field(screen.getWindow().getDecorView(), "QQ/手机号/邮箱").setText("user@example.com");
        VideoJobs.tap(screen.findViewById(R.id.bt_top_nav_right));

        assertTrue(SocialScreens.idleUntil(() -> screen.getString(R.string.suggest_success).equals(SocialScreens.latestToastText())));
        JsonObject feedback = server.store.rows("feedback").values().iterator().next();
        assertEquals("希望多一些歌", feedback.get("content").getAsString());
        assertEquals("user@example.com", feedback.get("contact").getAsString());
    }
}
