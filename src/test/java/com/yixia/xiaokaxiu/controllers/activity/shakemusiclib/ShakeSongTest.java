package com.yixia.xiaokaxiu.controllers.activity.shakemusiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.login.LoginActivity;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibCacheActivity;
import com.yixia.xiaokaxiu.controllers.activity.record.DouYinRecordActivity;
import com.yixia.xiaokaxiu.controllers.activity.record.preview.RecordPreviewActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.PublishVideoActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.RecorderOrTogetherActivity;
import com.yixia.xiaokaxiu.model.DataBaseCenter;
import com.yixia.xiaokaxiu.model.LocalVideoModel;
import com.yixia.xiaokaxiu.view.MusicLibView;
import com.yixia.xiaokaxiu.view.record.RecordFilterView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import unnamed.LipSyncRecordFragment;
import unnamed.StorageUtil;
import unnamed.VoiceListFragment;

/** J27 against the server stand-in: a song picked in the shake library is downloaded for the full-screen recorder, which records with it and hands the recording to the preview, and kept in the song cache. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class ShakeSongTest {

    private StandInServer server;
    private ActivityController<ShakeMusicLibActivity> library;
    private ActivityController<DouYinRecordActivity> recorder;
    private String title;
    private File song;

    /** Opens the shake library (the main screen's record button, 晃咖), taps its first song and returns the recorder it starts once the song is downloaded (unopened). */
    private Intent pickFirstSong() throws Exception {
        server = StartPath.startServer();
        StartPath.createApplication();
        RecorderOrTogetherActivity chooser = Robolectric.buildActivity(RecorderOrTogetherActivity.class, VideoJobs.tapRecordButton()).setup().get();
        VideoJobs.tap(chooser.findViewById(R.id.fullscreen_record_lay));
        library = Robolectric.buildActivity(ShakeMusicLibActivity.class, shadowOf(chooser).getNextStartedActivity()).setup();
        MusicLibView[] row = new MusicLibView[1];
        assertTrue(VideoJobs.waitFor(() -> (row[0] = VideoJobs.view(library.get().findViewById(R.id.shake_music_lib_rcv), MusicLibView.class)) != null));
        title = ((TextView) row[0].findViewById(R.id.music_title)).getText().toString();
        VideoJobs.tap(row[0].findViewById(R.id.music_lib_view_lay));
        assertTrue(VideoJobs.waitFor(() -> shadowOf(library.get()).peekNextStartedActivity() != null));
        // where the recorder and the cache screen look for it
        song = new File(StorageUtil.getFullPath("xiaokaxiu/" + VoiceListFragment.selectedVoice.getVoiceFileName()));
        return shadowOf(library.get()).getNextStartedActivity();
    }

    @After
    public void closeLibrary() throws Exception {
        // its screen clears the recording source the library set
        library.pause().stop().destroy();
        VideoJobs.closeScreens();
    }

    /** The recorder the picked song opens with it, as the device reads the song's length (15 s). */
    private DouYinRecordActivity openRecorder() throws Exception {
        Intent open = pickFirstSong();
        assertEquals(DouYinRecordActivity.class.getName(), open.getComponent().getClassName());
        // the path the recorder reads it by
        String path = StorageUtil.getFullPath("xiaokaxiu/" + VoiceListFragment.selectedVoice.getVoiceFileName());
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        recorder = Robolectric.buildActivity(DouYinRecordActivity.class, open).setup();
        DouYinRecordActivity screen = recorder.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertEquals(title, LipSyncRecordFragment.currentMusic.getTitle());
        return screen;
    }

    /** The countdown (3 s), then the camera records until next shows, at 3 s of recording. */
    private static void recordByCountdown(DouYinRecordActivity screen) throws Exception {
        VideoJobs.tap(screen.findViewById(R.id.record_countdown_mode_img_btn));
        assertTrue(screen.findViewById(R.id.countdown_btn).isShown());
        assertTrue(VideoJobs.waitFor(() -> !screen.findViewById(R.id.countdown_btn).isShown()));
        assertTrue(VideoJobs.waitFor(() -> screen.findViewById(R.id.title_next).isShown()));
    }

    /** In the recorder: the licence, the song's clip panel, the focus layer, a countdown recording paused by the record button and deleted in two taps. */
    @Test
    public void theRecorderClipsFocusesRecordsAndDeletes() throws Exception {
        DouYinRecordActivity screen = openRecorder();
        View start = screen.findViewById(R.id.record_auth_start);
        VideoJobs.tap(start);
        // the licence is refused: the beauty switch stays off, the start button comes back
        assertTrue(VideoJobs.waitFor(() -> start.isShown() && !screen.findViewById(R.id.record_auth_pb).isShown()));
        assertFalse(screen.findViewById(R.id.record_whiten_skin_switcher).isShown());

        View focus = screen.findViewById(R.id.record_ar_click_gone_rl);
        VideoJobs.tap(screen.findViewById(R.id.record_clip_img_btn));
        View clip = screen.findViewById(R.id.record_clip_view);
        assertTrue(clip.isShown());
        assertFalse(focus.isShown());
        VideoJobs.tap(screen.findViewById(R.id.record_clip_confirm_btn));
        assertFalse(clip.isShown());
        // the focus ring (over the filter layer) shows where the finger taps the camera
        VideoJobs.tap(focus);
        assertEquals(View.VISIBLE, ((ViewGroup) focus).getChildAt(((ViewGroup) focus).getChildCount() - 1).getVisibility());

        recordByCountdown(screen);
        CheckedTextView delete = (CheckedTextView) screen.findViewById(R.id.record_delete);
        assertFalse(delete.isShown());
        VideoJobs.tap(screen.findViewById(R.id.record_controller));
        assertTrue(delete.isShown());
        // the first tap marks the part, the second removes it: nothing is left to go on with
        VideoJobs.tap(delete);
        assertTrue(delete.isChecked());
        VideoJobs.tap(delete);
        assertFalse(delete.isShown());
        assertFalse(screen.findViewById(R.id.title_next).isShown());

        VideoJobs.tap(screen.findViewById(R.id.ibt_top_nav_left));
        assertTrue(screen.isFinishing());
        // Android then pauses, stops and destroys it
        recorder.pause().stop().destroy();
    }

    /**
     * Next hands the recording to the preview, over the recorder; back returns to the recorder, whose next opens it
     * again; there the filter, then next (sign-in first) compiles the take for the publish screen, whose 发布 publishes it.
     */
    @Test
    public void nextOpensThePreviewOfTheRecordingAndPublishesIt() throws Exception {
        DouYinRecordActivity screen = openRecorder();
        recordByCountdown(screen);
        VideoJobs.tap(screen.findViewById(R.id.title_next));
        // the preview opens over the recorder, which Android pauses and stops behind it; its back closes it and the
        // recorder comes back with its take
        ActivityController<RecordPreviewActivity> controller = openPreview(shadowOf(screen).getNextStartedActivity());
        VideoJobs.tap(controller.get().findViewById(R.id.record_preview_back_img_btn));
        assertTrue(controller.get().isFinishing());
        controller.pause();
        recorder.restart().start().resume();
        controller.stop().destroy();
        VideoJobs.tap(screen.findViewById(R.id.title_next));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(title, ((LocalVideoModel) open.getSerializableExtra("LocalVideoModel")).localvideoname);
        assertEquals(1, ((MediaObject) open.getSerializableExtra("extra_media_object")).mediaList.size());

        controller = openPreview(open);
        RecordPreviewActivity preview = controller.get();
        // the filter panel: a row per filter (its icon, its name), the first checked; a tapped row is checked instead
        VideoJobs.tap(preview.findViewById(R.id.record_preview_filter_img_btn));
        RecordFilterView filters = VideoJobs.view(preview.findViewById(R.id.filter_lay), RecordFilterView.class);
        GridView rows = (GridView) filters.findViewById(R.id.filter_gridview_view);
        assertEquals("[原图, 暖阳, 清凉, 黑白, 清新]", VideoJobs.texts(rows, true).toString());
        View icon = rows.getChildAt(3).findViewById(R.id.filter_imv);
        assertTrue(icon.isShown() && icon.getWidth() >= 16 && icon.getHeight() >= 16);
        assertTrue(rows.getChildAt(0).findViewById(R.id.filter_checked_imv).isShown());
        VideoJobs.tap(rows.getChildAt(3));
        assertTrue(rows.getChildAt(3).findViewById(R.id.filter_checked_imv).isShown());
        assertFalse(rows.getChildAt(0).findViewById(R.id.filter_checked_imv).isShown());
        // the panel lies over the controls; a tap on the room above it closes it
        VideoJobs.tap(filters.findViewById(R.id.video_filter_lay));
        assertFalse(filters.isShown());
        assertTrue(preview.findViewById(R.id.record_preview_music_edit_img_btn).isShown());
        VideoJobs.tap(preview.findViewById(R.id.record_preview_pause_play_img_btn));

        VideoJobs.tap(preview.findViewById(R.id.record_preview_next_img_btn));
        assertEquals(LoginActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        // back from the sign-in screen, signed in: next compiles the take (3 s) and opens the publish screen with it
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        controller.pause().resume();
        VideoJobs.tap(preview.findViewById(R.id.record_preview_next_img_btn));
        assertTrue(VideoJobs.waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null));
        open = shadowOf(preview).getNextStartedActivity();
        assertEquals(PublishVideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3f, Float.parseFloat(new String(Files.readAllBytes(Paths.get(open.getStringExtra("mVideoPath")))).trim()), 0.2f);

        VideoJobs.bindUploader();
        PublishVideoActivity publish = Robolectric.buildActivity(PublishVideoActivity.class, open).setup().get();
        // the screen makes the video's cover first; until then 发布 shows 亲，正在生成封面图,请稍等哦 and the finger taps again
        View send = publish.findViewById(R.id.publish_video_lay);
        assertTrue(VideoJobs.waitFor(() -> {
            int shown = ShadowToast.shownToastCount();
            VideoJobs.tap(send);
            return ShadowToast.shownToastCount() == shown || !SocialScreens.latestToastText().startsWith("亲，正在生成封面图");
        }));
        assertTrue(VideoJobs.waitFor(() -> server.store.rows("video").size() == 1));
        // the local record of the recording is kept as published (state 1)
        long createtime = publish.localVideo.createtime;
        assertTrue(VideoJobs.waitFor(() -> DataBaseCenter.getSharedInstance().getLocalVideoMgr().getLocalVideoModel(createtime) != null));
        assertEquals(1, DataBaseCenter.getSharedInstance().getLocalVideoMgr().getLocalVideoModel(createtime).videostate);
        DataBaseCenter.getSharedInstance().getLocalVideoMgr().deleteLocalVideoModel(createtime);
    }

    /** The preview the recorder's next opens, as Android opens it over the recorder: the recorder paused, then stopped. */
    private ActivityController<RecordPreviewActivity> openPreview(Intent open) {
        assertEquals(RecordPreviewActivity.class.getName(), open.getComponent().getClassName());
        recorder.pause();
        ActivityController<RecordPreviewActivity> preview = Robolectric.buildActivity(RecordPreviewActivity.class, open).setup();
        recorder.stop();
        assertFalse(preview.get().isFinishing());
        return preview;
    }

    /** 道具's panel (empty, the licence is refused) leaves record and next to the finger; a tap on the camera closes it. */
    @Test
    public void withThePropsPanelOpenRecordAndNextStillWork() throws Exception {
        DouYinRecordActivity screen = openRecorder();
        VideoJobs.tap(screen.findViewById(R.id.faces_list_btn));
        View panel = screen.findViewById(R.id.sense_ar_root_view);
        recordByCountdown(screen);
        assertTrue(panel.isShown());
        // the record button pauses the take
        VideoJobs.tap(screen.findViewById(R.id.record_controller));
        assertTrue(screen.findViewById(R.id.record_delete).isShown());
        VideoJobs.tap(screen.findViewById(R.id.title_next));
        assertEquals(RecordPreviewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        VideoJobs.tap(screen.findViewById(R.id.glview));
        assertFalse(panel.isShown());
    }

    @Test
    public void cachedSongsDeletedOnTheCacheScreenLeaveTheDevice() throws Exception {
        pickFirstSong();
        assertTrue(song.exists());

        MusicLibCacheActivity cache = Robolectric.buildActivity(MusicLibCacheActivity.class).setup().get();
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(cache).contains(title)));
        VideoJobs.tap(cache.findViewById(R.id.bt_right_delete));
        // the song's tick, in the row's tick area
        VideoJobs.tap(VideoJobs.view(cache.findViewById(R.id.music_lib_listView), MusicLibView.class).findViewById(R.id.check_box_click_lay));
        TextView delete = (TextView) cache.findViewById(R.id.cache_delete_txt);
        assertEquals("删除(1)", delete.getText().toString());
        VideoJobs.tap(delete);

        assertTrue(VideoJobs.waitFor(() -> !song.exists()));
    }
}
