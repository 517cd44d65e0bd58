package com.yixia.xiaokaxiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.yixia.live.LivePhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import tv.garvoza.base.bean.MemberBean;
import unnamed.MainTabFragment;
import unnamed.RecommendMasterFragment;

/** Signing out on the main screen's settings and in as another member, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class SignOutTest {

    @After
    public void signOut() {
        ((Application) Application.getInstance()).clearLoginUser();
        MemberBean.logout();
    }

    /**
     * A signs out in the drawer's settings and goes back to the main screen, whose following tab
     * held A's list; B then signs in and stays signed in.
     */
    @Test
    public void nextMemberStaysSignedIn() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800138402", "secret12", "乙");
        AccountScreens.register(server, "13800138401", "secret12", "甲");
        Activity main = StartPath.start();

        AccountScreens.openSettings(main);
        VideoJobs.tap(main.findViewById(R.id.login_out));
        VideoJobs.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // on the sign-out, A's following list (kept by the main screen) puts a list of recommended
        // members in its place in the following tab (slot 2), so it asks no more unsigned
        MainTabFragment tabs = (MainTabFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(SocialScreens.idleUntil(() -> tabs.adapter.getItem(2) instanceof RecommendMasterFragment));
        assertTrue(SocialScreens.idleUntil(AccountScreens.signIn("13800138402", "secret12")::isFinishing));
        String token = Application.currentMember.accesstoken;

        assertFalse(LivePhone.waitFor(3, () -> !server.store.tokens.containsKey(token)));
        assertEquals("乙", Application.currentMember.nickname);
    }
}
