package com.yixia.xiaokaxiu.controllers.activity.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** J41: the song search opens on an empty history. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for this screen; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class SearchVoiceActivityTest {

    private static SearchVoiceActivity open() {
        // As the song pickers' search buttons open it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchVoiceActivity.class);
        return Robolectric.buildActivity(SearchVoiceActivity.class, intent).setup().get();
    }

    @Test
    public void opensWithAnEmptyHistory() {
        SearchVoiceActivity screen = open();

        ListView history = (ListView) screen.findViewById(R.id.search_voice_history_lv);
        assertEquals(0, history.getAdapter().getCount() - history.getFooterViewsCount());
    }

    /** Types a word, presses Enter and returns the titles of the songs found ("" when none). */
    private static String search(SearchVoiceActivity screen, String word) throws Exception {
        EditText box = (EditText) screen.findViewById(R.id.search_voice_et);
        box.setText("");
        box.setText(word);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        View results = screen.findViewById(R.id.search_voice_result_lay);
        assertTrue(SocialScreens.idleUntil(() -> results.getVisibility() == View.VISIBLE));
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            titles.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.music_title)).getText()).append(' ');
        }
        return titles.toString().trim();
    }

    /** Against the server stand-in: part of a title or of a singer finds the song, a word no song has finds nothing. */
    @Test
    @Config(application = Application.class, shadows = ShadowFinishingScroller.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void findsSongsByTitleAndSinger() throws Exception {
        StartPath.startServer();
        StartPath.createApplication();
        SearchVoiceActivity screen = open();

        assertEquals("晴天的约定", search(screen, "约定"));
        assertEquals("晴天的约定", search(screen, "小雨"));
        assertEquals("", search(screen, "火星"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_fail_lay).getVisibility());
    }
}
