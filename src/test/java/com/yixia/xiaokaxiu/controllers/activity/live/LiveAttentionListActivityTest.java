package com.yixia.xiaokaxiu.controllers.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.yixia.xiaokaxiu.ApiReply;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.login.LoginActivity;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xkxlibrary.activity.VideoPlayActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveAttentionListActivityTest {

    @After
    public void logOut() {
        ((Application) Application.getInstance()).clearLoginUser();
    }

    /** A signed-out viewer taps a followed live, signs in, and enters that live. */
    @Test
    public void signingInFromALiveTileEntersThatLive() throws Exception {
        StartPath.createApplication();
        // the followed lives
        HttpServer server = ApiReply.serve("/live/api/get_focus_live_video", "{\"result\":1,\"data\":{\"list\":"
                + "[{\"scid\":\"live-1\",\"memberid\":5,\"status\":10}],\"page\":1,\"limit\":20,\"total\":1}}");
        try {
            LiveAttentionListActivity screen = Robolectric.buildActivity(LiveAttentionListActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ListView list = (ListView) screen.findViewById(R.id.live_list);
            ListAdapter lives = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            assertTrue(SocialScreens.idleUntil(() -> lives.getCount() == 1 && list.getChildCount() > list.getHeaderViewsCount()));

            VideoJobs.tap(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tab_live_lay0));
            ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
            MemberModel member = new MemberModel();
            member.memberid = 1L;
            member.accesstoken = "token";
            Application.saveMember(member);
            shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, null);

            Intent live = shadowOf(screen).getNextStartedActivity();
            assertEquals(VideoPlayActivity.class.getName(), live.getComponent().getClassName());
            assertEquals("live-1", live.getStringExtra("scid"));
        } finally {
            server.stop(0);
        }
    }
}
