package com.yixia.xiaokaxiu.controllers.activity.voice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J41: the song search opens on an empty history. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for this screen; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class SearchVoiceActivityTest {

    @Test
    public void opensWithAnEmptyHistory() {
        // As the song pickers' search buttons open it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchVoiceActivity.class);
        SearchVoiceActivity screen = Robolectric.buildActivity(SearchVoiceActivity.class, intent).setup().get();

        ListView history = (ListView) screen.findViewById(R.id.search_voice_history_lv);
        assertEquals(0, history.getAdapter().getCount() - history.getFooterViewsCount());
    }
}
