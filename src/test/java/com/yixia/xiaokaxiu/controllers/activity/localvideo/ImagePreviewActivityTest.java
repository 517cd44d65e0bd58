package com.yixia.xiaokaxiu.controllers.activity.localvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.VideoJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J22: the photo's filter row; the filter tapped is the one marked picked, its mark drawn over its cover. */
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
        ImageView mark = (ImageView) filters.getChildAt(2).findViewById(R.id.filter_checked_imv);
        View cover = filters.getChildAt(2).findViewById(R.id.filter_imv);
        assertEquals(R.drawable.video_filter_checked, shadowOf(mark.getDrawable()).getCreatedFromResId());
        Rect markShown = new Rect();
        Rect coverShown = new Rect();
        assertTrue(mark.isShown() && mark.getGlobalVisibleRect(markShown) && cover.getGlobalVisibleRect(coverShown));
        assertTrue("mark " + markShown, markShown.width() > 0 && markShown.height() > 0);
        // Drawn after the cover, on the cover's bounds.
        assertEquals(coverShown, markShown);
        assertTrue(((ViewGroup) mark.getParent()).indexOfChild(mark) > ((ViewGroup) cover.getParent()).indexOfChild(cover));
    }
}
