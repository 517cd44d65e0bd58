package com.yixia.xiaokaxiu.controllers.activity.shakemusiclib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.voice.SearchVoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J27: the song picker of the full-screen recorder; its search button opens the song search. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for this screen; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class ShakeMusicLibActivityTest {

    @Test
    public void searchOpensTheSongSearch() {
        // As RecorderOrTogetherActivity's shake button opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShakeMusicLibActivity.class);
        ShakeMusicLibActivity screen = Robolectric.buildActivity(ShakeMusicLibActivity.class, intent).setup().get();

        screen.findViewById(R.id.search_btn).performClick();

        assertEquals(SearchVoiceActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
