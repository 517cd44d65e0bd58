package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.camera.record.ui.record.views.ThemeView;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.localvideo.EditVideoActivity;
import com.yixia.xiaokaxiu.controllers.activity.localvideo.LocalVideoSelectActivity;
import com.yixia.xiaokaxiu.controllers.activity.localvideo.LocalVideoSelectActivityTest;
import com.yixia.xiaokaxiu.model.LocalVideoModel;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StandInServer;
import unnamed.VideoEffectRecorder;

/** J30: the preview closes when it is opened without a recording to show; a clip imported from the start through the gallery goes from it to the publish screen and is published. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class MediaPreviewActivityTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    @Test
    public void withoutAMediaObjectThePreviewCloses() {
        StartPath.createApplication();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPreviewActivity.class);
        MediaPreviewActivity screen = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup().get();

        assertTrue(screen.isFinishing());
    }

    @Test
    public void anImportedClipShowsInThePreviewWithItsTabs() throws Exception {
        StartPath.createApplication();
        MediaPreviewActivity preview = openPreview();
        // the preview, its title and tabs show under the top bar
        assertTrue(preview.findViewById(R.id.preview_theme).getHeight() > 200);
        assertTrue(VideoJobs.text(preview.getWindow().getDecorView(), "预览") != null);
        VideoJobs.tap(preview.findViewById(R.id.soundtouch_radio_bt));
        assertTrue(preview.findViewById(R.id.preview_list_soundtouch).isShown());
        VideoJobs.tap(preview.findViewById(R.id.filter_radion_bt));
        assertTrue(VideoJobs.view(preview.findViewById(R.id.themes), ThemeView.class).isShown());
        // the editor's guide shows over the preview on a first visit until tapped
        View guide = preview.findViewById(R.id.video_edit_prompt_imv);
        VideoJobs.tap(guide);
        assertFalse(guide.isShown());
        // the filter button's second tap hides the themes
        View themes = preview.findViewById(R.id.theme_layout);
        VideoJobs.tap(preview.findViewById(R.id.fiter_btn_lay));
        VideoJobs.tap(preview.findViewById(R.id.fiter_btn_lay));
        assertTrue(VideoJobs.waitFor(() -> !themes.isShown()));
    }

    @Test
    public void anImportedClipIsPublishedWithTheLastOfTwoVoices() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        MediaPreviewActivity preview = openPreview();
        VideoJobs.tap(preview.findViewById(R.id.soundtouch_radio_bt));
        // the voices show with their icons and names
        ViewGroup voices = (ViewGroup) preview.findViewById(R.id.preview_list_soundtouch);
        for (String name : new String[]{"原声", "正太", "萝莉", "大叔", "怪兽"}) {
            assertTrue(name, VideoJobs.row(voices, name) != null);
        }
        SimpleDraweeView icon = (SimpleDraweeView) VideoJobs.row(voices, "萝莉").findViewById(R.id.icon);
        assertTrue(icon.isShown() && icon.getWidth() >= 16 && AccountScreens.shows(icon, "asset:///SoundTouchRes/voice_2.png"));
        // the engine plays the clip with each voice in turn
        VideoJobs.tap(VideoJobs.row(voices, "萝莉"));
        assertEquals("1.0 1.0 1.0 6.0 1", VideoEffectRecorder.getInstance(null).effectModel.soundtouch);
        assertTrue(VideoJobs.waitFor(() -> !preview.findViewById(R.id.loading).isShown()));
        // a moment later (a second tap at once is a double tap)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        VideoJobs.tap(VideoJobs.row(voices, "大叔"));
        assertEquals("1.0 1.0 1.0 -5.0 1", VideoEffectRecorder.getInstance(null).effectModel.soundtouch);
        assertTrue(VideoJobs.waitFor(() -> !preview.findViewById(R.id.loading).isShown()));

        LocalVideoModel stored = VideoJobs.publishFromPreview(server, preview, "导入的视频");
        // the published video is the clip encoded with the last voice, and its local record keeps it
        assertEquals(1, stored.videostate);
        assertEquals("1.0 1.0 1.0 -5.0 1", stored.soundtouch);
        assertEquals(1024, new File(stored.transcodedvideopath).length());
    }

    /** 保存 on a clip the engine cannot encode (its file is gone) ends the wait, and back leaves the preview. */
    @Test
    public void aFailedEncodeLeavesThePreviewFree() throws Exception {
        StartPath.createApplication();
        MediaPreviewActivity preview = openPreview();
        assertTrue(new File(preview.getIntent().getStringExtra("output")).delete());
        VideoJobs.tap(preview.findViewById(R.id.btn_preview_right));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        VideoJobs.tap(preview.findViewById(R.id.btn_left));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aTapOnAThemeCellAppliesTheTheme() throws Exception {
        StartPath.createApplication();
        MediaPreviewActivity preview = openPreview("film");
        ViewGroup themes = (ViewGroup) preview.findViewById(R.id.themes);
        View film = VideoJobs.row(themes, "film");
        SimpleDraweeView icon = (SimpleDraweeView) film.findViewById(R.id.icon);
        assertTrue(icon.isShown() && icon.getWidth() >= 16 && icon.getHeight() >= 16 && icon.getHierarchy().hasPlaceholderImage());
        VideoJobs.tap(film);
        // the engine plays the clip with the tapped theme, and the cell shows it picked
        assertEquals("film", VideoEffectRecorder.getInstance(null).effectModel.effectName);
        assertTrue(film.findViewById(R.id.selected).isShown());
        assertEquals(preview.getResources().getColor(R.color.yellow_selected), ((TextView) film.findViewById(R.id.title)).getCurrentTextColor());
        assertFalse(VideoJobs.row(themes, "xkx").findViewById(R.id.selected).isShown());
    }

    /**
     * The preview of a clip imported by finger from the start (record button, 原创, the recorder's gallery button,
     * the camera folder, its 50 s clip, the editor's 下一步), with these themes of the engine's installed beside the app's, once
     * its surface shows and the engine has buffered it.
     */
    static MediaPreviewActivity openPreview(String... themes) throws Exception {
        for (String theme : themes) {
            new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "Theme/MusicVideoAssets/" + theme).mkdirs();
        }
        LocalVideoSelectActivity clips = LocalVideoSelectActivityTest.openCameraFolder();
        VideoJobs.tap(clips.findViewById(R.id.icon1));
        EditVideoActivity editor = Robolectric.buildActivity(EditVideoActivity.class, shadowOf(clips).getNextStartedActivity()).setup().get();
        VideoJobs.tap(editor.findViewById(R.id.edit_video_next_tv));
        return VideoJobs.openPreview(shadowOf(editor).getNextStartedActivity());
    }
}
