package com.yixia.xiaokaxiu.controllers.activity.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibActivity;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibActivityTest;
import com.yixia.xiaokaxiu.controllers.activity.together.InitiateRecorderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.VoiceListFragment;

/** J41: the song search, opened from the music library's search button, starts on an empty history and finds songs. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class SearchVoiceActivityTest {

    @After
    public void closeScreens() throws Exception {
        MusicLibActivityTest.close();
        VideoJobs.closeScreens();
    }

    /** The search as a finger on the library's search button opens it (the library as the together square opens it). */
    private static SearchVoiceActivity open() {
        MusicLibActivity library = MusicLibActivityTest.open();
        VideoJobs.tap(library.findViewById(R.id.bt_search));
        Intent intent = shadowOf(library).getNextStartedActivity();
        assertEquals(SearchVoiceActivity.class.getName(), intent.getComponent().getClassName());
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
    public void findsSongsByTitleAndSinger() throws Exception {
        StartPath.startServer();
        SearchVoiceActivity screen = open();

        assertEquals("晴天的约定", search(screen, "约定"));
        // the count of songs found reads on its band
        TextView count = (TextView) screen.findViewById(R.id.search_result_number_txt);
        assertTrue(count.isShown() && "共1个结果".equals(count.getText().toString()));
        assertTrue(Math.abs(Color.luminance(count.getCurrentTextColor()) - Color.luminance(((ColorDrawable) count.getBackground()).getColor())) > 0.5f);
        assertEquals("晴天的约定", search(screen, "小雨"));
        assertEquals("", search(screen, "火星"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_fail_lay).getVisibility());
    }

    /** Against the server stand-in: a typed word lists suggestions; a suggestion tapped searches it, and the song's row tapped opens the together recorder with it. */
    @Test
    public void aSuggestionSearchesAndItsSongsRowPicksIt() throws Exception {
        StartPath.startServer();
        SearchVoiceActivity screen = open();
        ((EditText) screen.findViewById(R.id.search_voice_et)).setText("晴天");

        ListView tips = (ListView) screen.findViewById(R.id.search_voice_tips_lv);
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.text(tips, "晴天的约定") != null));
        VideoJobs.tap(VideoJobs.text(tips, "晴天的约定"));
        ListView results = (ListView) screen.findViewById(android.R.id.list);
        VideoJobs.tap(MusicLibActivityTest.row(results, "晴天的约定").findViewById(R.id.music_lib_view_lay));
        // once the song is downloaded
        assertTrue(VideoJobs.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
        assertEquals(InitiateRecorderActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("晴天的约定", VoiceListFragment.selectedVoice.getTitle());
    }
}
