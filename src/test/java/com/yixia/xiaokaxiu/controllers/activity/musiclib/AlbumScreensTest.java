package com.yixia.xiaokaxiu.controllers.activity.musiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StandInServer;
import unnamed.MusicLibCategoryFragment;
import unnamed.MusicLibCollectAlbumFragment;

/** J39 against the server stand-in: the library's category tab opens the album list and the album page; an album favourited on its page shows in the collected albums. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class AlbumScreensTest {

    @After
    public void closeScreens() throws Exception {
        MusicLibActivityTest.close();
        VideoJobs.closeScreens();
    }

    /**
     * Taps the view under root that shows this text, once the screen has the server's answers (a list shown from
     * the app's cache is built again when they come), and opens the screen it starts, of this type, with that very intent.
     */
    private static <T extends Activity> T tapOpen(Activity screen, View root, String text, Class<T> type) throws Exception {
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.text(root, text) != null));
        StartPath.endRequests();
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.text(root, text) != null));
        VideoJobs.tap(VideoJobs.text(root, text));
        // a list's item click follows its pressed state
        assertTrue(VideoJobs.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(type.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(type, open).setup().get();
    }

    /**
     * The library on its category tab, once the tab has the answers to all its requests for the categories: its
     * own, sent once its cache is read, and the tab's reload (when the cache was read before the tap). Each answer
     * builds the grid again, which drops a grid click still in its pressed state.
     */
    private static MusicLibActivity categories() throws Exception {
        MusicLibActivity library = MusicLibActivityTest.open();
        MusicLibActivityTest.tapTab(library, "分类");
        MusicLibCategoryFragment tab = VideoJobs.fragment(library, MusicLibCategoryFragment.class);
        // the grid shows once the cache is read, and then its own request is the last sent
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.text(tab.getView(), "流行") != null));
        Field last = MusicLibCategoryFragment.class.getDeclaredField("categoryTask");
        last.setAccessible(true);
        assertTrue(VideoJobs.waitFor(() -> ((AsyncTask<?, ?, ?>) last.get(tab)).getStatus() == AsyncTask.Status.FINISHED));
        return library;
    }

    /** 流行 (a first-level class) opens its album list, 搞笑 (a class of the 心情 group) its album page. */
    @Test
    public void categoryButtonsOpenTheAlbumListAndTheAlbumPage() throws Exception {
        StartPath.startServer();
        MusicLibActivity library = categories();
        View tab = VideoJobs.fragment(library, MusicLibCategoryFragment.class).getView();

        Activity albums = tapOpen(library, tab, "流行", MusicLibCategoryAlbumActivity.class);
        assertEquals("1", albums.getIntent().getStringExtra("XIAOKAXIU_PUSH_ALBUM_ID"));
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(albums).contains("夏日精选")));

        Activity page = tapOpen(library, tab, "搞笑", MusicLibCategoryAlbumContentActivity.class);
        assertEquals("3", page.getIntent().getStringExtra("XIAOKAXIU_PUSH_ALBUM_ID"));
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.text(page.findViewById(R.id.music_lib_category_album_toolbar_title), "搞笑") != null));
    }

    /** Signed in: an album tile of the list opens its page; 收藏 there stores it, and it shows, by its name, in the library's collected albums. */
    @Test
    public void aFavouritedAlbumShowsByNameInTheCollectedTab() throws Exception {
        StandInServer server = MusicLibActivityTest.signedIn("13800000031", "听歌的人");
        MusicLibActivity library = categories();
        Activity albums = tapOpen(library, VideoJobs.fragment(library, MusicLibCategoryFragment.class).getView(), "流行", MusicLibCategoryAlbumActivity.class);

        Activity page = tapOpen(albums, albums.getWindow().getDecorView(), "夏日精选", MusicLibCategoryAlbumContentActivity.class);
        assertTrue(VideoJobs.waitFor(() -> page.findViewById(R.id.music_lib_category_album_toolbar_collect).isShown()));
        VideoJobs.tap(page.findViewById(R.id.music_lib_category_album_toolbar_collect));
        assertTrue(VideoJobs.waitFor(() -> server.store.where("collect", "did", "101").size() == 1));

        MusicLibActivityTest.tapTab(library, "收藏");
        VideoJobs.tap(library.findViewById(R.id.music_lib_collect_album));
        ListView tiles = (ListView) VideoJobs.fragment(library, MusicLibCollectAlbumFragment.class).getView().findViewById(R.id.music_lib_listView);
        assertTrue(VideoJobs.waitFor(() -> {
            List<String> shown = new ArrayList<String>();
            for (int i = 0; tiles.getAdapter() != null && i < tiles.getAdapter().getCount(); i++) {
                shown.addAll(VideoJobs.texts(tiles.getAdapter().getView(i, null, tiles), false));
            }
            return shown.contains("夏日精选");
        }));
    }
}
