package com.yixia.xiaokaxiu.controllers.activity.localvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.VideoJobs;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J21: with an empty gallery the folder list stays empty once the scan is done; back leaves it. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for this screen; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class LocalVideoListActivityTest {

    @Test
    public void anEmptyGalleryShowsNoFolders() throws InterruptedException {
        // As the original recorder's gallery button opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalVideoListActivity.class)
                .putExtra("APP_AWAKE_RECORD_TOPIC", "");
        LocalVideoListActivity screen = Robolectric.buildActivity(LocalVideoListActivity.class, intent).setup().get();
        View loading = screen.findViewById(R.id.localVideo_folder_loading_lay);
        // The folders are read by an AsyncTask.
        for (int i = 0; i < 50 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(0, ((ListView) screen.findViewById(R.id.folder_list)).getAdapter().getCount());
        VideoJobs.tap(screen.findViewById(R.id.back_imv));
        assertTrue(screen.isFinishing());
    }
}
