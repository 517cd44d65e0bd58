package com.yixia.xiaokaxiu.controllers.activity.musiclib;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibItemAlbumsCategoryModel;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** J39: the album list and the album page open as the category tab opens them; with no server their requests fail quietly. */
@RunWith(RobolectricTestRunner.class)
// The album page reads the app's own Application.
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AlbumScreensTest {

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
}
