package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.yixia.live.activity.XKXRecordActivity;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import server.WalletPaths;
import tv.garvoza.base.bean.MemberBean;

/** A live with a viewer on a second phone, through the app's screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
// The pull-to-refresh lists re-post their scroll until it ends; the host's clock stands still while idling.
@Config(shadows = ShadowFinishingScroller.class)
public class LiveCommentsTest {

    @After
    public void signOut() {
        ((Application) Application.getInstance()).clearLoginUser();
        MemberBean.logout();
    }

    /**
     * B follows A; A goes live; on B's phone B enters A's live from the following-live list and
     * sends two comments, which B's room and A's room both show, then a paid danmaku (B's coins
     * credited by the test), which A's room shows; A ends the live and the summary counts the
     * comments.
     */
    @Test
    public void viewerCommentsShowInBothRoomsAndTheSummary() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800138201", "secret12", "主播甲");
        long anchor = Application.currentMember.memberid;
        AccountScreens.register(server, "13800138202", "secret12", "观众乙");
        PersonalHomepageActivity page = Robolectric.buildActivity(PersonalHomepageActivity.class,
                new Intent().putExtra("memberid", "" + anchor)).setup().get();
        TextView name = (TextView) page.findViewById(R.id.user_name);
        assertTrue(SocialScreens.idleUntil(() -> "主播甲".equals(name.getText().toString())));
        VideoJobs.tap(page.findViewById(R.id.btn_home_page_attention));
        assertTrue(SocialScreens.idleUntil(() -> !server.store.where("follow", "followid", anchor).isEmpty()));
        WalletPaths.credit(server.store, Application.currentMember.memberid, 10);
        assertTrue(SocialScreens.idleUntil(AccountScreens.signIn("13800138201", "secret12")::isFinishing));
        XKXRecordActivity room = LivePhone.firstLive(server);

        Process viewer = LivePhone.viewerWithDanmaku(server, "主播唱得好", "13800138202", "secret12", "你好", "加油");
        try {
            assertTrue(LivePhone.waitFor(120, () -> !viewer.isAlive()));
            assertEquals(0, viewer.exitValue());
        } finally {
            viewer.destroy();
        }
        assertTrue(LivePhone.chat(room).containsAll(Arrays.asList("你好", "加油")));
        assertTrue(LivePhone.waitFor(20, () -> LivePhone.danmaku(room).contains("主播唱得好")));

        room.onBackPressed();
        VideoJobs.tap(ShadowDialog.getLatestDialog().findViewById(tv.garvoza.publish.R.id.close_btn));
        assertTrue(SocialScreens.idleUntil(() -> room.findViewById(tv.garvoza.play.R.id.comment_tv) != null
                && ((TextView) room.findViewById(tv.garvoza.play.R.id.comment_tv)).getText().toString().startsWith("2")));
    }
}
