package com.yixia.xiaokaxiu.controllers.activity.together;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J23/J25: the together square; "start one" leads to the music library. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for this screen; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class TogetherActivityTest {

    @Test
    public void startingATogetherVideoOpensTheMusicLibrary() {
        // As RecorderOrTogetherActivity's together button opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TogetherActivity.class);
        TogetherActivity screen = Robolectric.buildActivity(TogetherActivity.class, intent).setup().get();

        screen.findViewById(R.id.right).performClick();

        assertEquals(MusicLibActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
