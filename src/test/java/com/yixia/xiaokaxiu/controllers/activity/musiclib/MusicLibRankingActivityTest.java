package com.yixia.xiaokaxiu.controllers.activity.musiclib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J40: the charts open with their ranking fragment in place. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for this screen; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class MusicLibRankingActivityTest {

    @Test
    public void opensWithTheCharts() {
        // As AppPushActivity opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicLibRankingActivity.class);
        MusicLibRankingActivity screen = Robolectric.buildActivity(MusicLibRankingActivity.class, intent).setup().get();

        assertFalse(screen.isFinishing());
        assertNotNull(screen.getSupportFragmentManager().findFragmentById(R.id.music_lib_rangking_fragme));
    }
}
