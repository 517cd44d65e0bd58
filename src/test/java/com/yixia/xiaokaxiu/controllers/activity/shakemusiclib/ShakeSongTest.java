package com.yixia.xiaokaxiu.controllers.activity.shakemusiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibCacheActivity;
import com.yixia.xiaokaxiu.controllers.activity.record.DouYinRecordActivity;
import com.yixia.xiaokaxiu.view.MusicLibView;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.LipSyncRecordFragment;
import unnamed.StorageUtil;
import unnamed.VoiceListFragment;

/** J27 against the server stand-in: a song picked in the shake library is downloaded for the full-screen recorder and kept in the song cache. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class ShakeSongTest {

    private ActivityController<ShakeMusicLibActivity> library;
    private String title;
    private File song;

    /** Opens the shake library, taps its first song and returns the recorder it starts once the song is downloaded (unopened). */
    private Intent pickFirstSong() throws Exception {
        StartPath.startServer();
        StartPath.createApplication();
        library = Robolectric.buildActivity(ShakeMusicLibActivity.class).setup();
        MusicLibView[] row = new MusicLibView[1];
        assertTrue(VideoJobs.waitFor(() -> (row[0] = VideoJobs.view(library.get().findViewById(R.id.shake_music_lib_rcv), MusicLibView.class)) != null));
        title = ((TextView) row[0].findViewById(R.id.music_title)).getText().toString();
        VideoJobs.tap(row[0].findViewById(R.id.music_lib_view_lay));
        assertTrue(VideoJobs.waitFor(() -> shadowOf(library.get()).peekNextStartedActivity() != null));
        // where the recorder and the cache screen look for it
        song = new File(StorageUtil.getFullPath("xiaokaxiu/" + VoiceListFragment.selectedVoice.getVoiceFileName()));
        return shadowOf(library.get()).getNextStartedActivity();
    }

    @After
    public void closeLibrary() {
        // its screen clears the recording source the library set
        library.pause().stop().destroy();
    }

    @Test
    public void aPickedSongOpensTheRecorderWithIt() throws Exception {
        Intent open = pickFirstSong();

        assertEquals(DouYinRecordActivity.class.getName(), open.getComponent().getClassName());
        DouYinRecordActivity recorder = Robolectric.buildActivity(DouYinRecordActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(recorder.isFinishing());
        assertEquals(title, LipSyncRecordFragment.currentMusic.getTitle());
    }

    @Test
    public void cachedSongsDeletedOnTheCacheScreenLeaveTheDevice() throws Exception {
        pickFirstSong();
        assertTrue(song.exists());

        MusicLibCacheActivity cache = Robolectric.buildActivity(MusicLibCacheActivity.class).setup().get();
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(cache).contains(title)));
        VideoJobs.tap(cache.findViewById(R.id.bt_right_delete));
        // the song's tick, in the row's tick area
        VideoJobs.tap(VideoJobs.view(cache.findViewById(R.id.music_lib_listView), MusicLibView.class).findViewById(R.id.check_box_click_lay));
        TextView delete = (TextView) cache.findViewById(R.id.cache_delete_txt);
        assertEquals("删除(1)", delete.getText().toString());
        VideoJobs.tap(delete);

        assertTrue(VideoJobs.waitFor(() -> !song.exists()));
    }
}
