package com.yixia.xiaokaxiu.controllers.activity.localvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilix.seekbarindicated.SeekBarIndicated;
import com.jit.video.CustomTextureVideoView;
import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.RecorderHost;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.model.LocalVideoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** J35: the merge screen lists the clips chosen in my works; clips that cannot be read are too short to merge. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for this screen; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
// real bitmaps: the slice bars decode their thumb art
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPartsVideoActivityTest {

    /** The merge screen with two clips, as MyWorkFragment.openEditParts opens it. */
    private static EditPartsVideoActivity openWithTwoClips() {
        RecorderHost.prepare();
        List<LocalVideoModel> selected = new ArrayList<>();
        for (long time = 1000; time <= 2000; time += 1000) {
            LocalVideoModel video = new LocalVideoModel();
            video.createtime = time;
            video.localvideopath = "/sdcard/DCIM/Camera/huangka/" + time + ".mp4";
            video.transcodedvideopath = video.localvideopath;
            selected.add(video);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_list", (Serializable) selected);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPartsVideoActivity.class).putExtras(bundle);
        // the clips' slice bars size themselves from their thumbs when the window gains focus
        EditPartsVideoActivity screen = Robolectric.buildActivity(EditPartsVideoActivity.class, intent).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void listsTheChosenClipsAndRefusesToMergeUnreadableOnes() {
        EditPartsVideoActivity screen = openWithTwoClips();

        assertFalse(screen.isFinishing());
        assertEquals(2, ((ListView) screen.findViewById(R.id.dynamic_list_view)).getAdapter().getCount());
        VideoJobs.tap(screen.findViewById(R.id.bt_top_nav_right));
        // The app's toast is kept across calls; from the second call on, its text is in its own view.
        Toast toast = ShadowToast.getLatestToast();
        CharSequence text = toast.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) toast.getView().findViewById(R.id.toast_txt)).getText();
        assertEquals(screen.getString(R.string.edit_video_too_short_tips), text.toString());
    }

    /** A clip the device reads as 15 s shows 00:15 over the player when it is tapped in the list. */
    @Test
    public void showsATappedClipsLength() {
        EditPartsVideoActivity screen = openWithTwoClips();
        // the device's decoder reads each clip as 15 s; the screen gives the player its surface
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        ((CustomTextureVideoView) screen.findViewById(R.id.video_parts_view)).setSurfaceTexture(new SurfaceTexture(false));

        ListView list = (ListView) screen.findViewById(R.id.dynamic_list_view);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:15", ((TextView) screen.findViewById(R.id.interception_time)).getText().toString());
    }

    /** The player's progress bar, before its colour sections are set, still draws its track and thumb. */
    @Test
    public void theProgressBarShowsBeforeItsColoursAreSet() {
        SeekBarIndicated bar = new SeekBarIndicated(openWithTwoClips());
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        bar.layout(0, 0, 200, bar.getMeasuredHeight());
        Bitmap shot = Bitmap.createBitmap(200, bar.seekBar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.seekBar.draw(new Canvas(shot));
        boolean drawn = false;
        for (int x = 0; x < shot.getWidth(); x++) {
            drawn |= shot.getPixel(x, shot.getHeight() / 2) != 0;
        }
        assertTrue(drawn);
    }
}
