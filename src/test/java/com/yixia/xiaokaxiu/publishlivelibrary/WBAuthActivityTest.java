package com.yixia.xiaokaxiu.publishlivelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.yixia.xiaokaxiu.SocialScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WBAuthActivityTest {

    /** Binding Weibo on a device without Weibo: the screen says so and closes with no token and no bind broadcast. */
    @Test
    public void bindingWithoutWeiboClosesWithoutToken() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WBAuthActivity.class).putExtra("isBind", true);
        WBAuthActivity screen = Robolectric.buildActivity(WBAuthActivity.class, intent).setup().get();

        assertTrue(screen.isFinishing());
        assertEquals("获取授权失败", SocialScreens.latestToastText());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }
}
