package com.yixia.xiaokaxiu.controllers.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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

    /** The viewer has unfollowed everyone: a pull on the list drops the lives it showed and shows the empty view. */
    @Test
    public void pullAfterUnfollowingAllEmptiesTheList() throws Exception {
        StartPath.createApplication();
        HttpServer server = ApiReply.serve("/live/api/get_focus_live_video", "{\"result\":1,\"data\":{\"list\":"
                + "[{\"scid\":\"live-1\",\"memberid\":5,\"status\":10}],\"page\":1,\"limit\":20,\"total\":1}}");
        LiveAttentionListActivity screen = Robolectric.buildActivity(LiveAttentionListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.live_list);
        ListAdapter lives = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        try {
            assertTrue(VideoJobs.waitFor(() -> lives.getCount() == 1));
        } finally {
            server.stop(0);
        }
        server = ApiReply.serve("/live/api/get_focus_live_video",
                "{\"result\":1,\"data\":{\"list\":[],\"page\":1,\"limit\":20,\"total\":0}}");
        try {
            // a finger pulls the list down from its top and lets go
            long now = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 410, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 410, 0));
            assertTrue(VideoJobs.waitFor(screen.findViewById(R.id.no_live_lay)::isShown));
            assertEquals(0, lives.getCount());
        } finally {
            server.stop(0);
        }
    }
}
