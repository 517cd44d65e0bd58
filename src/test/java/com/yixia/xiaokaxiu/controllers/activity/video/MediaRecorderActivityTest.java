package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.yixia.videoeditor.base.MediaRecorder;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.RecorderHost;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibActivity;
import com.yixia.xiaokaxiu.model.LocalVideoModel;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import server.StandInServer;
import unnamed.ArEffectRenderer;
import unnamed.LipSyncRecordFragment;
import unnamed.StorageUtil;
import unnamed.VoiceListFragment;

/**
 * J19: the lip-sync recorder, opened with 对嘴 on the chooser of the main screen's record button. It needs a
 * camera; without one it shows the camera notice, and its controls that need no camera work by finger. With
 * cameras its takes with a song go through the preview to a published video (the engine is a stand-in that
 * writes placeholder takes and passes them through).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class MediaRecorderActivityTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    /** Record button, 对嘴; returns the recorder, which shows the camera notice on a phone without cameras. */
    private static ActivityController<MediaRecorderActivity> open(boolean cameras) throws Exception {
        StartPath.createApplication();
        RecorderHost.prepare();
        if (cameras) {
            RecorderHost.addCameras();
        }
        RecorderOrTogetherActivity chooser = Robolectric.buildActivity(RecorderOrTogetherActivity.class, VideoJobs.tapRecordButton()).setup().get();
        VideoJobs.tap(chooser.findViewById(R.id.recorder_lay));
        ActivityController<MediaRecorderActivity> screen = Robolectric.buildActivity(MediaRecorderActivity.class, shadowOf(chooser).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Intent notice = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(cameras, notice == null);
        assertTrue(cameras || MediaNoticeActivity.class.getName().equals(notice.getComponent().getClassName())
                && "video_notice".equals(notice.getStringExtra("video_notice")));
        return screen;
    }

    /** 道具 hides the song list and shows it again; the list's 音乐 opens the music library. */
    @Test
    public void propsToggleTheSongListWhoseLibraryEntryOpensTheLibrary() throws Exception {
        MediaRecorderActivity screen = open(false).get();
        CheckedTextView props = (CheckedTextView) screen.findViewById(R.id.faces_list_btn);
        View songs = screen.findViewById(R.id.recommend_list_fragment);

        VideoJobs.tap(props);
        assertTrue(props.isChecked());
        assertEquals(View.GONE, songs.getVisibility());
        VideoJobs.tap(props);
        assertFalse(props.isChecked());
        assertTrue(songs.isShown());

        VideoJobs.tap(screen.findViewById(R.id.voice_lib_lay));
        assertEquals(MusicLibActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The beauty button asks for the effects licence, which refuses, so it shows again and beauty stays off; back closes the recorder. */
    @Test
    public void beautyAsksForTheLicenceAndBackCloses() throws Exception {
        MediaRecorderActivity screen = open(false).get();

        VideoJobs.tap(screen.findViewById(R.id.record_auth_start));
        assertTrue(VideoJobs.waitFor(() -> screen.findViewById(R.id.record_auth_start).isShown()));
        assertFalse(screen.findViewById(R.id.record_whiten_skin_switcher).isShown());

        VideoJobs.tap(screen.findViewById(R.id.ibt_top_nav_left));
        assertTrue(screen.isFinishing());
    }

    /** The recorder's audio capture set up a second time keeps the capture it has instead of throwing. */
    @Test
    public void audioSetUpTwiceKeepsItsCapture() throws Exception {
        MediaRecorderActivity screen = open(false).get();
        Field field = ArEffectRenderer.class.getDeclaredField("mediaRecorder");
        field.setAccessible(true);
        MediaRecorder recorder = (MediaRecorder) field.get(screen.recorderFragment);

        recorder.setupAudioRecorder(null);
        recorder.setupAudioRecorder(null);
        recorder.releaseAudio();
    }

    /**
     * On the server stand-in the recorder's song list shows its songs; a tapped song is downloaded and becomes
     * the recorder's song, until the recorder closes. Two takes (each after a countdown of three and a half
     * seconds), 回删 (twice: mark, delete) of the last, and a take to the song's end (ten seconds here), with no time
     * label shown, are encoded and open the preview; there 变声 萝莉 encodes them with that voice, and 发布 publishes them.
     */
    @Test
    public void takesWithATappedSongArePublishedFromThePreview() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        ActivityController<MediaRecorderActivity> screen = open(true);
        HorizontalListView songs = (HorizontalListView) screen.get().findViewById(R.id.list_template);
        assertTrue(VideoJobs.waitFor(() -> songs.getChildCount() > 0));
        String title = ((TextView) songs.getChildAt(0).findViewById(R.id.template_name_txt)).getText().toString();
        VoiceModel song = VoiceListFragment.voiceList.get(0);
        for (String file : new String[]{song.getVoiceFileName(), song.getVideoFileName()}) {
            ShadowMediaMetadataRetriever.addMetadata(new StorageUtil().getBaseDir() + "xiaokaxiu/" + file, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        }

        VideoJobs.tap(songs.getChildAt(0));
        assertTrue(VideoJobs.waitFor(() -> LipSyncRecordFragment.currentMusic != null));
        assertEquals(title, LipSyncRecordFragment.currentMusic.getShortTitle());
        assertEquals(10000, LipSyncRecordFragment.videoDuration);
        View record = screen.get().findViewById(R.id.record_controller);
        VideoJobs.tap(record);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // 对嘴 shows no time label, recording or not
        View time = screen.get().findViewById(R.id.record_duration);
        assertFalse(time.isShown());
        VideoJobs.tap(record);
        VideoJobs.tap(record);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        VideoJobs.tap(record);
        VideoJobs.tap(screen.get().findViewById(R.id.record_delete));
        VideoJobs.tap(screen.get().findViewById(R.id.record_delete));
        // the last take runs to the song's end
        VideoJobs.tap(record);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(time.isShown());

        MediaPreviewActivity preview = VideoJobs.openPreview(shadowOf(screen.get()).getNextStartedActivity());
        VideoJobs.tap(preview.findViewById(R.id.soundtouch_radio_bt));
        VideoJobs.tap(VideoJobs.row((ViewGroup) preview.findViewById(R.id.preview_list_soundtouch), "萝莉"));
        assertTrue(VideoJobs.waitFor(() -> !preview.findViewById(R.id.loading).isShown()));
        LocalVideoModel stored = VideoJobs.publishFromPreview(server, preview, "对嘴的视频");
        assertEquals(1, stored.videostate);
        assertEquals("1.0 1.0 1.0 6.0 1", stored.soundtouch);
        assertEquals(10000, stored.videotime);
        assertEquals(title, stored.localvideoname);
        // the engine's placeholders of the two takes kept, passed through the voice encode and the export
        assertEquals(2 * 1024, new File(stored.transcodedvideopath).length());
        screen.pause().stop().destroy();
        assertNull(LipSyncRecordFragment.currentMusic);
    }
}
