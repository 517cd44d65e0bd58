package com.yixia.xiaokaxiu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.MyWorkFragment;

/** J35: the drawer's "my works" entry puts the works page in the main screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class MyWorkTest {

    @Test
    public void drawerEntryOpensMyWorks() throws Exception {
        Activity main = StartPath.start();
        main.findViewById(R.id.left_menu_my_work).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyWorkFragment);
    }
}
