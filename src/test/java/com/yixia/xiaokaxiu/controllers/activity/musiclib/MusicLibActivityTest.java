package com.yixia.xiaokaxiu.controllers.activity.musiclib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.StartPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** J37: the music library opens with its tabs in place. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MusicLibActivityTest {

    @Test
    public void opensWithTheLibrary() {
        StartPath.createApplication();
        // As the together square's "start one" button opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicLibActivity.class);
        MusicLibActivity screen = Robolectric.buildActivity(MusicLibActivity.class, intent).setup().get();

        assertFalse(screen.isFinishing());
        assertNotNull(screen.getSupportFragmentManager().findFragmentById(R.id.menu_frame));
    }
}
