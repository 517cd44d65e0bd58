package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.yixia.libs.android.SXBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J30: the preview closes when it is opened without a recording to show. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for this screen; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class MediaPreviewActivityTest {

    @Test
    public void withoutAMediaObjectThePreviewCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPreviewActivity.class);
        MediaPreviewActivity screen = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup().get();

        assertTrue(screen.isFinishing());
    }
}
