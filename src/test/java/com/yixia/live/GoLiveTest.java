package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.yixia.live.activity.XKXRecordActivity;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.live.ShareYizhiboPopActivity;
import com.yixia.xiaokaxiu.publishlivelibrary.view.LiveShareView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StandInServer;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.publish.R;

/** Going live, through the app's screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
// The pull-to-refresh lists re-post their scroll until it ends; the host's clock stands still while idling.
@Config(shadows = ShadowFinishingScroller.class)
public class GoLiveTest {

    @After
    public void signOut() {
        ((Application) Application.getInstance()).clearLoginUser();
        MemberBean.logout();
    }

    /**
     * A new member goes live from the live button, past the icon, the agreement and the real-name
     * gate (certified by the test); the anchor's room joins its chat room, and its 分享 opens the share panel,
     * which stays open and copies the live's page.
     */
    @Test
    public void newMemberGoesLiveOnceCertified() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800138101", "secret12", "主播甲");

        XKXRecordActivity room = LivePhone.firstLive(server);

        String scid = ((LiveBean) room.getIntent().getParcelableExtra("bean")).getScid();
        assertTrue(SocialScreens.idleUntil(() -> server.logLines().contains(
                "chat: member " + Application.currentMember.memberid + " entered room " + scid)));
        assertFalse(room.isFinishing());
        // the 连麦 hint, shown once the stream is up, reads on the room's black ground
        TextView hint = (TextView) room.findViewById(R.id.conn_mike_hint);
        assertTrue(SocialScreens.idleUntil(() -> hint.isShown() && "点这里可以和观众连麦".equals(hint.getText().toString())));
        int roomGround = ((ColorDrawable) room.findViewById(R.id.record_root_all).getBackground()).getColor();
        assertTrue(Math.abs(Color.luminance(hint.getCurrentTextColor()) - Color.luminance(roomGround)) > 0.5f);

        // the room's 分享, by a finger, opens the share panel with the live's cover and the anchor's name, and
        // (tapped again until the room's config and share texts have come) the live's addresses
        Intent[] open = new Intent[1];
        assertTrue(SocialScreens.idleUntil(() -> {
            VideoJobs.tap(room.findViewById(R.id.btn_share));
            open[0] = shadowOf(room).getNextStartedActivity();
            return open[0].getStringExtra("qZone_tv") != null;
        }));
        Intent share = open[0];
        assertEquals(ShareYizhiboPopActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("主播甲", share.getStringExtra("nickname"));
        // the panel stays open, and its 复制链接 copies the live's page on the stand-in
        ShareYizhiboPopActivity panel = Robolectric.buildActivity(ShareYizhiboPopActivity.class, share).setup().get();
        assertFalse(panel.isFinishing());
        VideoJobs.tap(panel.findViewById(com.yixia.xiaokaxiu.R.id.copy_url));
        assertEquals(server.url() + "/live/share/" + scid, ((ClipboardManager) panel.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Once live, the live share view (the prepare screen's weibo option) loads the config's play address with the live's scid in it. */
    @Test
    public void weiboShareTakesThePlayAddressOfTheLive() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800138111", "secret12", "主播甲");
        XKXRecordActivity room = LivePhone.firstLive(server);
        LiveBean live = room.getIntent().getParcelableExtra("bean");

        LiveShareView.livePlayUrl = null;
        LiveShareView share = new LiveShareView(room);
        share.setLiveBean(live);
        share.retryLoad();
        assertTrue(SocialScreens.idleUntil(() -> LiveShareView.livePlayUrl != null));
        assertEquals(server.url() + "/live/share/" + live.getScid(), LiveShareView.livePlayUrl);
        share.unregisterBindReceiver(room);
    }
}
