package com.yixia.xiaokaxiu.controllers.activity.localvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;

import server.StandInServer;
import unnamed.FoundFragment;

/**
 * J22: a photo of the gallery's, picked by finger from the start and cropped, gets the filter tapped in the preview (the
 * one marked picked, its mark drawn over its cover), is published and shows in the new feed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class ImagePreviewActivityTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    @Test
    public void aGalleryPhotoIsFilteredAndPublished() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        // the photo beside the clip, its square crop confirmed with 下一步
        LocalVideoSelectActivity media = LocalVideoSelectActivityTest.openCameraFolder();
        VideoJobs.tap(media.findViewById(R.id.icon2));
        // the first crop fades its tip in and out (0.4 s), light on its own dark ground (the display draws as the clock goes on)
        ShadowChoreographer.setPaused(true);
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, shadowOf(media).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView tip = (TextView) editor.findViewById(R.id.edit_img_tips_txt);
        assertTrue(tip.isShown() && tip.getGlobalVisibleRect(new Rect()) && tip.getHeight() > 0);
        assertEquals("拖动或双指缩放图片，选出要保留的部分", tip.getText().toString());
        assertTrue(Math.abs(Color.luminance(tip.getCurrentTextColor()) - Color.luminance(((ColorDrawable) tip.getBackground()).getColor())) > 0.5f);
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        VideoJobs.tap(editor.findViewById(R.id.edit_img_next_btn));
        ImagePreviewActivity screen = Robolectric.buildActivity(ImagePreviewActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        // the preview shows the photo's square crop, as wide as the screen
        Drawable photo = ((ImageView) screen.findViewById(R.id.preview_imv)).getDrawable();
        int side = screen.getResources().getDisplayMetrics().widthPixels;
        assertEquals(side + "x" + side, photo.getIntrinsicWidth() + "x" + photo.getIntrinsicHeight());
        ViewGroup filters = (ViewGroup) screen.findViewById(R.id.image_themes_item);
        int count = screen.getResources().getStringArray(R.array.imageFilterTextList).length;
        assertEquals(count, filters.getChildCount());
        assertNameReadable(filters, 1);

        VideoJobs.tap(filters.getChildAt(2));
        assertNameReadable(filters, 1);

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

        // 下一步 saves the photo and opens the photo publish screen, which posts it with a caption; it shows in the new feed
        VideoJobs.bindUploader();
        VideoJobs.tap(screen.findViewById(R.id.preview_img_next_btn));
        assertTrue(VideoJobs.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
        UploadLocalImageActivity publish = Robolectric.buildActivity(UploadLocalImageActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        EditText caption = (EditText) publish.findViewById(R.id.video_edit_desc);
        assertEquals("原创照片", caption.getHint().toString());
        caption.setText("海边的照片");
        VideoJobs.tap(publish.findViewById(R.id.publish_video_lay));
        assertTrue(VideoJobs.waitFor(() -> server.store.rows("video").size() == 1));
        FoundFragment feed = VideoJobs.fragment(Robolectric.buildActivity(MainActivity.class).setup().get(), FoundFragment.class);
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(feed.getView(), true).contains("海边的照片")));
        // its tile shows the photo mark, at real size and with a picture
        ImageView corner = (ImageView) ((View) VideoJobs.text(feed.getView(), "海边的照片").getParent()).findViewById(R.id.photo_corner);
        assertTrue("photo mark " + corner.getWidth() + "x" + corner.getHeight() + " " + corner.getDrawable(),
                corner.isShown() && corner.getWidth() > 0 && corner.getHeight() > 0 && corner.getDrawable() != null);
    }

    /** An unpicked filter's name stands apart from the filter bar's background (in luminance, not merely unequal). */
    private static void assertNameReadable(ViewGroup filters, int item) {
        int name = ((TextView) filters.getChildAt(item).findViewById(R.id.filter_name_tv)).getCurrentTextColor();
        int bar = ((ColorDrawable) filters.getBackground()).getColor();
        assertTrue(Integer.toHexString(name) + " on " + Integer.toHexString(bar), Math.abs(Color.luminance(name) - Color.luminance(bar)) > 0.5f);
    }
}
