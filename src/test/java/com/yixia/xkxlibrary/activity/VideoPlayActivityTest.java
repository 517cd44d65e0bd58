package com.yixia.xkxlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import com.google.gson.JsonObject;
import com.yixia.live.LivePhone;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.StartPath;

import java.lang.reflect.Field;
import java.util.Map;

import server.Handler;
import server.StandInServer;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;
import tv.garvoza.play.view.PlayInfoView;
import unnamed.VideoPlayFragment;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VideoPlayActivityTest {

    @After
    public void signOut() {
        ((Application) Application.getInstance()).clearLoginUser();
        MemberBean.logout();
    }

    /**
     * The live room opens from the intent AppPushActivity.openLiveRoom builds, shows its layout, and
     * with no server to log in to the live SDK it closes (the login check stays in force).
     */
    @Test
    public void opensFromPushIntentAndClosesWithoutLiveLogin() throws Exception {
        Intent intent = new Intent(StartPath.createApplication(), VideoPlayActivity.class);
        intent.putExtra("memberid", "42");
        intent.putExtra("accesstoken", "token");
        intent.putExtra("did", "device");
        intent.putExtra("scid", "room");

        VideoPlayActivity room = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        assertTrue(room.findViewById(R.id.info_layout) instanceof PlayInfoView);

        for (int i = 0; i < 100 && !room.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(room.isFinishing());
    }

    /**
     * A's live was shot in landscape and has ended; B enters it from the following-live list and gets
     * its replay. One finger tap on the player's zoom button turns the room to landscape full screen;
     * Back turns it back.
     */
    @Test
    public void zoomButtonTurnsALandscapeReplayFullScreen() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        LivePhone.liveThenFollower(server, "13800138701", "13800138702", "secret12");
        // the stand-in knows portrait lives only: the room's live comes back landscape and ended
        Field paths = StandInServer.class.getDeclaredField("paths");
        paths.setAccessible(true);
        @SuppressWarnings("unchecked")
        Handler live = ((Map<String, Handler>) paths.get(server)).get("/live/api/get_live_video");
        server.handle("/live/api/get_live_video", call -> {
            JsonObject bean = (JsonObject) live.handle(call);
            bean.addProperty("width", 640);
            bean.addProperty("height", 368);
            bean.addProperty("status", 11);
            return bean;
        });

        VideoPlayActivity room = LivePhone.enterFollowed();
        Field zoom = VideoPlayFragment.class.getDeclaredField("zoomButton");
        zoom.setAccessible(true);
        for (Fragment player : room.getSupportFragmentManager().getFragments()) {
            if (player instanceof VideoPlayFragment) {
                LivePhone.tap((View) zoom.get(player));
            }
        }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.getRequestedOrientation());
        room.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.getRequestedOrientation());
    }
}
