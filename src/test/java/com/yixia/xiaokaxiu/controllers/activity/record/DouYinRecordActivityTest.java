package com.yixia.xiaokaxiu.controllers.activity.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.RecorderHost;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.view.record.BaseRecordView;
import com.yixia.xiaokaxiu.view.record.RecordFilterViewSingleLine;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.StorageUtil;

import static org.robolectric.Shadows.shadowOf;

/**
 * J28: the full-screen recorder records to a downloaded song; a song not on the device closes it. Its filters:
 * the list and a swipe across the camera.
 */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for this screen; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class DouYinRecordActivityTest {

    @Test
    public void aSongNotOnTheDeviceClosesTheRecorder() {
        RecorderHost.prepare();
        VoiceModel song = new VoiceModel();
        song.setVoiceFileName("song.mp3");
        // As a song row of the shake music library opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DouYinRecordActivity.class)
                .putExtra("VoiceModel", song);
        DouYinRecordActivity screen = Robolectric.buildActivity(DouYinRecordActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
    }

    /**
     * 滤镜 opens the filter list (a row per filter: its icon, its name); a tapped row becomes the camera's filter
     * and its name shows at the top; a tap on the camera closes the list, and a swipe across the camera from
     * right to left moves on to the next filter.
     */
    @Test
    public void theFilterListAndASwipeAcrossTheCameraChangeTheFilter() throws Exception {
        RecorderHost.prepare();
        // a 15 s song the shake music library left on the device, and the recorder as its row opens it
        File file = new File(StorageUtil.getFullPath("xiaokaxiu/filters.mp3"));
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        VoiceModel song = new VoiceModel();
        song.setVoiceFileName("filters.mp3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DouYinRecordActivity.class)
                .putExtra("VoiceModel", song);
        DouYinRecordActivity screen = Robolectric.buildActivity(DouYinRecordActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BaseRecordView recorder = (BaseRecordView) screen.findViewById(R.id.base_record_view);
        TextView name = (TextView) screen.findViewById(R.id.filter_list_btn_text);

        VideoJobs.tap(screen.findViewById(R.id.filter_list_btn));
        ViewGroup rows = (ViewGroup) VideoJobs.view(screen.findViewById(R.id.filter_lay), RecordFilterViewSingleLine.class)
                .findViewById(R.id.video_filter_sub_lay);
        assertEquals("[原图, 暖阳, 清凉, 黑白, 清新]", VideoJobs.texts(rows, true).toString());
        View icon = rows.getChildAt(2).findViewById(R.id.filter_imv);
        assertTrue(icon.isShown() && icon.getWidth() >= 16 && icon.getHeight() >= 16);
        VideoJobs.tap(rows.getChildAt(2));
        assertEquals("filter_2D_cool", recorder.currentFilterId);
        assertEquals("清凉", name.getText().toString());
        assertTrue(rows.getChildAt(2).findViewById(R.id.filter_checked_imv).isShown());

        VideoJobs.tap(screen.findViewById(R.id.glview));
        assertFalse(rows.isShown());
        swipeLeft(screen.findViewById(R.id.glview));
        assertEquals("黑白", name.getText().toString());
        assertEquals("filter_2D_mono", recorder.currentFilterId);
    }

    /** For a 60 s song the clip panel's strip, flung to the left, gives the start where it comes to rest. */
    @Test
    public void theClipStartIsReadWhereAFlungStripStops() throws Exception {
        RecorderHost.prepare();
        File file = new File(StorageUtil.getFullPath("xiaokaxiu/long.mp3"));
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        VoiceModel song = new VoiceModel();
        song.setVoiceFileName("long.mp3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DouYinRecordActivity.class)
                .putExtra("VoiceModel", song);
        DouYinRecordActivity screen = Robolectric.buildActivity(DouYinRecordActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoJobs.tap(screen.findViewById(R.id.record_clip_img_btn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View strip = screen.findViewById(R.id.record_clip_scroll_view);

        fling(strip);
        int start = (int) (strip.getScrollX() * 15f / strip.getWidth());
        assertTrue(start > 0);
        assertEquals(screen.getString(R.string.record_clip_start_time_txt, String.format("%02d:%02d", start / 60, start % 60)),
                ((TextView) screen.findViewById(R.id.record_clip_start_time_txt)).getText().toString());
    }

    /**
     * A finger's quick stroke from right to left across this view, and the screen's frames, 16 ms apart as on a
     * phone, for a second after it (drawn here: the host draws none).
     */
    private static void fling(View view) {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View root = view.getRootView();
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, at[0] + view.getWidth() * (0.9f - 0.15f * i), y, 0));
        }
        Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        int[] frames = {60};
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long time) {
                root.draw(screen);
                if (--frames[0] > 0) {
                    Choreographer.getInstance().postFrameCallback(this);
                }
            }
        });
        for (int ms = 0; ms < 1000; ms++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
    }

    /**
     * A finger's swipe from right to left across the middle of this view, as touch events on the screen, and the
     * screen's frames for a second after it, as the pager settles (drawn here: the host draws none).
     */
    private static void swipeLeft(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        float from = at[0] + view.getWidth() * 0.8f;
        float to = at[0] + view.getWidth() * 0.2f;
        long down = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, to, y, 0));
        Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(screen);
        }
    }
}
