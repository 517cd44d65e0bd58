package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yixia.xiaokaxiu.R;
import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.controllers.activity.shakemusiclib.ShakeMusicLibActivity;
import com.yixia.xiaokaxiu.controllers.activity.together.TogetherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J18: the mode chooser the feed's "+" button opens. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for this screen; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class RecorderOrTogetherActivityTest {

    private RecorderOrTogetherActivity open() {
        // As MainTabFragment opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecorderOrTogetherActivity.class);
        return Robolectric.buildActivity(RecorderOrTogetherActivity.class, intent).setup().get();
    }

    @Test
    public void togetherButtonOpensTheTogetherSquare() {
        RecorderOrTogetherActivity screen = open();

        screen.findViewById(R.id.together_lay).performClick();

        assertEquals(TogetherActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shakeButtonOpensTheSongPickerAndCloses() {
        RecorderOrTogetherActivity screen = open();

        screen.findViewById(R.id.fullscreen_record_lay).performClick();

        assertEquals(ShakeMusicLibActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
