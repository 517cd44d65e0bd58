package com.yixia.xiaokaxiu.controllers.activity.musiclib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibItemAlbumsCategoryModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StandInServer;
import unnamed.MusicLibCollectAlbumFragment;

/** J39: the album list and the album page open as the category tab opens them; with no server their requests fail quietly. */
@RunWith(RobolectricTestRunner.class)
// The album page reads the app's own Application.
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AlbumScreensTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    private static void open(Class<? extends Activity> type, Bundle extras) {
        StartPath.createApplication();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertFalse(screen.isFinishing());
    }

    /** As MusicLibCategoryAdapter builds it for a category. */
    private static Bundle category() {
        Bundle bundle = new Bundle();
        bundle.putString("XIAOKAXIU_PUSH_ALBUM_ID", "3");
        bundle.putString("XIAOKAXIU_PUSH_ALBUM_TITLE", "category");
        return bundle;
    }

    @Test
    public void albumListOpensFromACategory() {
        open(MusicLibCategoryAlbumActivity.class, category());
    }

    @Test
    public void albumPageOpensFromACategory() {
        open(MusicLibCategoryAlbumContentActivity.class, category());
    }

    @Test
    public void albumPageOpensFromAnAlbumTile() {
        // As AlbumGridAdapter builds it.
        MusicLibItemAlbumsCategoryModel album = new MusicLibItemAlbumsCategoryModel();
        album.setClassid(3);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MusicLibCategoryAlbumModel", album);
        open(MusicLibCategoryAlbumContentActivity.class, bundle);
    }

    /** Against the server stand-in: an album favourited on its page shows, by its name, in the library's collected albums. */
    @Test
    @Config(shadows = ShadowFinishingScroller.class)
    public void aFavouritedAlbumShowsByNameInTheCollectedTab() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000031", "secret31", "听歌的人");
        MusicLibActivity library = Robolectric.buildActivity(MusicLibActivity.class).setup().get();
        // the collected albums tab has loaded its (empty) list
        ListView tiles = (ListView) VideoJobs.fragment(library, MusicLibCollectAlbumFragment.class).getView().findViewById(R.id.music_lib_listView);
        assertTrue(VideoJobs.waitFor(() -> tiles.getAdapter() != null && tiles.getVisibility() == View.GONE));

        MusicLibItemAlbumsCategoryModel album = new MusicLibItemAlbumsCategoryModel();
        album.setClassid(101);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MusicLibCategoryAlbumModel", album);
        Activity page = Robolectric.buildActivity(MusicLibCategoryAlbumContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MusicLibCategoryAlbumContentActivity.class).putExtras(bundle)).setup().get();
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(page).contains("夏日精选")));
        page.findViewById(R.id.music_lib_category_album_toolbar_collect).performClick();

        assertTrue(VideoJobs.waitFor(() -> {
            List<String> shown = new ArrayList<String>();
            for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
                shown.addAll(VideoJobs.texts(tiles.getAdapter().getView(i, null, tiles), false));
            }
            return shown.contains("夏日精选");
        }));
    }
}
