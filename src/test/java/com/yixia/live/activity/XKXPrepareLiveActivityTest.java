package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.yixia.xiaokaxiu.publishlivelibrary.ChangeIconActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import tv.garvoza.base.bean.MemberBean;

/**
 * The prepare screen as the creation screen opens it (RecorderOrTogetherActivity): its gates run
 * before any live is created.
 */
@RunWith(RobolectricTestRunner.class)
// The app's Application loads native libraries; a plain one with Fresco set up is enough here.
@Config(application = android.app.Application.class)
public class XKXPrepareLiveActivityTest {

    @Before
    public void setUp() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        MemberBean.logout();
    }

    /** A member without a profile icon is sent to set one first; the prepare screen closes. */
    @Test
    public void memberWithoutIconIsSentToChangeIcon() {
        MemberBean member = new MemberBean();
        member.setMemberid(42);
        MemberBean.login(member);

        XKXPrepareLiveActivity screen = Robolectric.buildActivity(XKXPrepareLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XKXPrepareLiveActivity.class)).setup().get();

        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChangeIconActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * With an icon the screen opens with its form, asks the server for the real-name status and,
     * with no server answering, shows the error and closes without starting a live.
     */
    @Test
    public void realNameGateStopsTheLiveWithoutServer() throws Exception {
        // a stand-in an earlier test left running would answer (its refusal signs the member out
        // and, a second later, closes the live screens of the next test)
        if (StandInServer.current() != null) {
            StandInServer.current().stop();
        }
        MemberBean member = new MemberBean();
        member.setMemberid(42);
        member.setIcon("http://img.example/icon.png");
        MemberBean.login(member);

        XKXPrepareLiveActivity screen = Robolectric.buildActivity(XKXPrepareLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XKXPrepareLiveActivity.class)).setup().get();
        assertNotNull(screen.findViewById(com.yixia.xiaokaxiu.publishlivelibrary.R.id.btn_live));

        // The status request runs on a worker thread and answers on the main looper.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(screen.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // Only permission requests were started: no record screen.
        for (Intent next = shadowOf(screen).getNextStartedActivity(); next != null; next = shadowOf(screen).getNextStartedActivity()) {
            assertNull(next.getComponent());
        }
    }
}
