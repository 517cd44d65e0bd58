package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.live.activity.XKXRecordActivity;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import server.WalletPaths;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.MoreMikeLiveRequestBean;
import tv.garvoza.play.bean.MoreMikeLiveResponseBean;

/** A live with viewers on second phones, through the app's screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
// The pull-to-refresh lists re-post their scroll until it ends; the host's clock stands still while idling.
@Config(shadows = ShadowFinishingScroller.class)
public class LiveCommentsTest {

    /** The link requests the anchor's room sends, while the test listens. */
    private final List<MoreMikeLiveRequestBean> sent = new ArrayList<MoreMikeLiveRequestBean>();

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
        LivePhone.follower(server, anchor, "13800138202", "secret12", "观众乙");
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

    /**
     * B and C follow A; A goes live with 连线 on; on their own phones B and C enter the live and apply
     * for the link. A's 连麦 lists both: A refuses C (its row goes, and C is told) and accepts B (B's
     * room links, and A's small view loads B); the small view's X then 取消 puts it back, its X then
     * 关闭连麦 ends the link, which B is told; 连麦 then lists neither.
     */
    @Test
    public void anchorRefusesOneViewerAndLinksAnother() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        XKXRecordActivity room = LivePhone.liveWithFollowers(server, "13800138401", "secret12", "13800138402", "观众乙", "13800138403", "观众丙");

        Process linked = LivePhone.linkViewer(server, "agree", "13800138402", "secret12", "想连线");
        Process refused = LivePhone.linkViewer(server, "refuse", "13800138403", "secret12", "我也想");
        try {
            // both requests have come once 连麦 counts 2
            assertTrue(LivePhone.waitFor(180, () -> VideoJobs.text(room.connMikeButton, "2") != null));
            LivePhone.tap(room.connMikeButton);
            View list = room.findViewById(R.id.conn_mike_list);
            assertTrue(LivePhone.waitFor(20, () -> VideoJobs.text(list, "观众乙") != null && VideoJobs.text(list, "观众丙") != null));
            LivePhone.tap(VideoJobs.text(list, "观众丙"));
            LivePhone.tap(room.findViewById(R.id.conn_mike_refuse));
            assertNull(VideoJobs.text(list, "观众丙"));
            LivePhone.tap(VideoJobs.text(list, "观众乙"));
            LivePhone.tap(room.findViewById(R.id.conn_mike_agree));

            // the small view loads B, and B's picture comes once B's room has linked
            View small = room.findViewById(tv.garvoza.publish.R.id.zego_vl_small_view);
            assertTrue(small.isShown() && VideoJobs.text(small, "观众乙") != null);
            ViewGroup picture = (ViewGroup) small.findViewById(R.id.textureViewLayout);
            assertTrue(LivePhone.waitFor(60, () -> picture.getChildAt(0) instanceof TextureView));
            LivePhone.tap(small.findViewById(R.id.conn_mike_close));
            LivePhone.tap(small.findViewById(R.id.btn_cancle));
            assertTrue(VideoJobs.text(small, "观众乙") != null && !small.findViewById(R.id.btn_ok).isShown());
            LivePhone.tap(small.findViewById(R.id.conn_mike_close));
            LivePhone.tap(small.findViewById(R.id.btn_ok));
            assertNull(VideoJobs.text(small, "观众乙"));
            // a second on (the room opens 连麦 once a wall-clock second at most), 连麦 lists neither the refused nor the linked viewer
            Thread.sleep(1000);
            LivePhone.tap(room.connMikeButton);
            View again = room.findViewById(R.id.conn_mike_list);
            assertTrue(again != list && LivePhone.waitFor(20, () -> again.isShown() && again.getHeight() > 0 && !again.isLayoutRequested()));
            assertTrue(VideoJobs.text(again, "观众乙") == null && VideoJobs.text(again, "观众丙") == null);

            assertTrue(LivePhone.waitFor(120, () -> !linked.isAlive() && !refused.isAlive()));
            assertEquals(0, linked.exitValue());
            assertEquals(0, refused.exitValue());
        } finally {
            linked.destroy();
            refused.destroy();
        }
    }

    /**
     * B follows A; A goes live with 连线 on. B's request for the link reaches A's room as the room's chat
     * client posts it; A's 连麦 lists B and A picks B's row; then B's cancel comes: the row goes, and
     * 同意 links nobody (the small view stays hidden, no agreement is sent).
     */
    @Test
    public void viewerCancelsWhilePicked() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        XKXRecordActivity room = LivePhone.liveWithFollowers(server, "13800138501", "secret12", "13800138502", "观众乙");
        long viewer = server.store.where("member", "mobile", "13800138502").get(0).get("memberid").getAsLong();
        String scid = ((LiveBean) room.getIntent().getParcelableExtra("bean")).getScid();

        EventBus.getDefault().post(new MoreMikeLiveResponseBean(viewer, scid, (byte) 1, false));
        assertTrue(LivePhone.waitFor(20, () -> VideoJobs.text(room.connMikeButton, "1") != null));
        LivePhone.tap(room.connMikeButton);
        View list = room.findViewById(R.id.conn_mike_list);
        assertTrue(LivePhone.waitFor(20, () -> VideoJobs.text(list, "观众乙") != null));
        LivePhone.tap(VideoJobs.text(list, "观众乙"));
        EventBus.getDefault().post(new MoreMikeLiveResponseBean(viewer, scid, (byte) 5, false));
        assertTrue(LivePhone.waitFor(20, () -> VideoJobs.text(list, "观众乙") == null));
        EventBus.getDefault().register(this);
        LivePhone.tap(room.findViewById(R.id.conn_mike_agree));
        EventBus.getDefault().unregister(this);
        assertTrue(sent.isEmpty());
        assertFalse(room.findViewById(tv.garvoza.publish.R.id.zego_vl_small_view).isShown());
    }

    @Subscribe
    public void onRequest(MoreMikeLiveRequestBean request) {
        sent.add(request);
    }
}
