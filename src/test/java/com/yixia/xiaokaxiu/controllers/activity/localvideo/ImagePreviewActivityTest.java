package com.yixia.xiaokaxiu.controllers.activity.localvideo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.VideoJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J22: the photo's filter row; the filter tapped is the one marked picked. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for this screen; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class ImagePreviewActivityTest {

    @Test
    public void tappingAFilterMovesTheMarkToIt() {
        // As EditImageActivity opens it after cropping.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                .putExtra("path", "/sdcard/DCIM/crop.jpg")
                .putExtra("APP_AWAKE_RECORD_TOPIC", "");
        ImagePreviewActivity screen = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        ViewGroup filters = (ViewGroup) screen.findViewById(R.id.image_themes_item);
        int count = screen.getResources().getStringArray(R.array.imageFilterTextList).length;
        assertEquals(count, filters.getChildCount());

        VideoJobs.tap(filters.getChildAt(2));

        for (int i = 0; i < count; i++) {
            View mark = filters.getChildAt(i).findViewById(R.id.filter_checked_imv);
            assertEquals("filter " + i, i == 2 ? View.VISIBLE : View.GONE, mark.getVisibility());
        }
    }
}
