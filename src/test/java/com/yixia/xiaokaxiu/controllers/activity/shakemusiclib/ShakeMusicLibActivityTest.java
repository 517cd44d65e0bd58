package com.yixia.xiaokaxiu.controllers.activity.shakemusiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.voice.SearchVoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** J27: the song picker of the full-screen recorder; its search button opens the song search. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for this screen; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class ShakeMusicLibActivityTest {

    private static ShakeMusicLibActivity open() {
        // As RecorderOrTogetherActivity's shake button opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShakeMusicLibActivity.class);
        return Robolectric.buildActivity(ShakeMusicLibActivity.class, intent).setup().get();
    }

    @Test
    public void searchOpensTheSongSearch() {
        ShakeMusicLibActivity screen = open();

        VideoJobs.tap(screen.findViewById(R.id.search_btn));

        assertEquals(SearchVoiceActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Against the server stand-in the library shows the seeded song classes as tiles over its songs (drawn by the app's image loader). */
    @Test
    @Config(application = Application.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void showsTheCategoryTiles() throws Exception {
        StartPath.startServer();
        StartPath.createApplication();
        ShakeMusicLibActivity screen = open();

        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(screen).containsAll(Arrays.asList("流行", "影视"))));
    }
}
