package com.yixia.xiaokaxiu.controllers.activity.musiclib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.yixia.xiaokaxiu.R;
import com.yixia.libs.android.SXBaseApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J42: with no cached song the list shows its empty text and offers nothing to delete. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for this screen; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class MusicLibCacheActivityTest {

    @Test
    public void withoutCachedSongsNothingCanBeDeleted() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicLibCacheActivity.class);
        MusicLibCacheActivity screen = Robolectric.buildActivity(MusicLibCacheActivity.class, intent).setup().get();
        // The list is read on a thread and shown 100 ms later.
        View deleteButton = screen.findViewById(R.id.bt_right_delete);
        for (int i = 0; i < 50 && deleteButton.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }

        assertEquals(View.GONE, deleteButton.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pd_loading_ll).getVisibility());
    }
}
