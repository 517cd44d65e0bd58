package com.yixia.xiaokaxiu.controllers.activity.musiclib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/** J37: the music library opens with its tabs in place. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MusicLibActivityTest {

    private static MusicLibActivity open() {
        StartPath.createApplication();
        // As the together square's "start one" button opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicLibActivity.class);
        return Robolectric.buildActivity(MusicLibActivity.class, intent).setup().get();
    }

    /** The texts of a view tree, one a line. */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The texts of every row of a list as its adapter binds them (the screen shows only the first few). */
    static String rowTexts(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            texts.append(texts(row.itemView));
        }
        return texts.toString();
    }

    @Test
    public void opensWithTheLibrary() {
        MusicLibActivity screen = open();

        assertFalse(screen.isFinishing());
        assertNotNull(screen.getSupportFragmentManager().findFragmentById(R.id.menu_frame));
    }

    /** Against the server stand-in the recommend tab shows the seeded songs, classes and albums. */
    @Test
    @Config(shadows = ShadowFinishingScroller.class)
    public void showsTheSeededClassesAndSongs() throws Exception {
        StartPath.startServer();
        RecyclerView list = (RecyclerView) open().findViewById(R.id.music_lib_recommend_list);

        assertTrue(SocialScreens.idleUntil(() -> {
            String shown = rowTexts(list);
            return shown.contains("晴天的约定\n") && shown.contains("快乐星期天\n") && shown.contains("流行\n") && shown.contains("夏日精选\n");
        }));
    }
}
