package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.camera.record.ui.record.views.ThemeView;
import com.yixia.videoeditor.adapter.UtilityAdapter;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.localvideo.EditVideoActivity;
import com.yixia.xiaokaxiu.model.DataBaseCenter;
import com.yixia.xiaokaxiu.model.LocalVideoModel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;

import server.StandInServer;
import unnamed.VideoEffectRecorder;

/** J30: the preview closes when it is opened without a recording to show; an imported clip goes from it to the publish screen and is published. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = MediaPreviewActivityTest.Engine.class)
public class MediaPreviewActivityTest {

    /** A phone's video engine in place of the stand-in (which has none): an encode writes its file (300 KB) and is done at once. */
    @Implements(UtilityAdapter.class)
    public static class Engine {
        /** The settings the app has handed the engine, preview and encode. */
        static final List<String> handed = new ArrayList<String>();

        @Implementation
        protected static void FilterParserInit(String settings, Surface surface) throws IOException {
            handed.add(settings);
            Matcher output = Pattern.compile("outputv=\"([^\"]+)\"").matcher(settings);
            if (output.find()) {
                Files.write(Paths.get(output.group(1)), new byte[300 * 1024]);
            }
        }

        @Implementation
        protected static int FilterParserInfo(int type) {
            return 100;
        }
    }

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
    public void anImportedClipIsPublishedFromThePreview() throws Exception {
        StandInServer server = StartPath.startServer();
        PublishVideoActivityTest.bindUploader();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clip.mp4");
        Files.write(clip.toPath(), new byte[1024]);
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // one theme of the engine's, installed where the engine keeps them
        new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "Theme/MusicVideoAssets/xkx").mkdirs();
        // the editor as the gallery's clip opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditVideoActivity.class)
                .putExtra("APP_AWAKE_RECORD_TOPIC", "").putExtra("source", clip.getPath()).putExtra("orientation", 0);
        EditVideoActivity editor = Robolectric.buildActivity(EditVideoActivity.class, intent).setup().get();
        VideoJobs.tap(editor.findViewById(R.id.edit_video_next_tv));
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        assertTrue(VideoJobs.waitFor(() -> preview.findViewById(R.id.loading).isShown()));
        // the engine has buffered the preview with the theme
        VideoEffectRecorder.getInstance(null).ndkNotify(2, 100);
        assertTrue(VideoJobs.waitFor(() -> !preview.findViewById(R.id.loading).isShown()));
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

        VideoJobs.tap(preview.findViewById(R.id.share_lay));
        // the export runs off the main thread, then opens the publish screen
        assertTrue(VideoJobs.waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null));
        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals(PublishVideoActivity.class.getName(), open.getComponent().getClassName());
        PublishVideoActivity publish = Robolectric.buildActivity(PublishVideoActivity.class, open).setup().get();
        ((EditText) publish.findViewById(R.id.video_edit_desc)).setText("导入的视频");
        VideoJobs.tap(publish.findViewById(R.id.publish_video_lay));
        assertTrue(VideoJobs.waitFor(() -> server.store.rows("video").size() == 1));
        assertEquals("导入的视频", server.store.rows("video").values().iterator().next().get("desc").getAsString());
    }

    @Test
    public void twoVoicesPickedInTurnAndTheLastIsPublished() throws Exception {
        StandInServer server = StartPath.startServer();
        PublishVideoActivityTest.bindUploader();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        MediaPreviewActivity preview = openPreview("xkx");
        VideoJobs.tap(preview.findViewById(R.id.soundtouch_radio_bt));
        // the voices show with their icons and names
        ViewGroup voices = (ViewGroup) preview.findViewById(R.id.preview_list_soundtouch);
        for (String name : new String[]{"原声", "正太", "萝莉", "大叔", "怪兽"}) {
            assertTrue(name, VideoJobs.row(voices, name) != null);
        }
        SimpleDraweeView icon = (SimpleDraweeView) VideoJobs.row(voices, "萝莉").findViewById(R.id.icon);
        assertTrue(icon.isShown() && icon.getWidth() >= 16 && AccountScreens.shows(icon, "asset:///SoundTouchRes/voice_2.png"));
        Engine.handed.clear();
        VideoJobs.tap(VideoJobs.row(voices, "萝莉"));
        VideoEffectRecorder.getInstance(null).ndkNotify(2, 100);
        VideoJobs.tap(VideoJobs.row(voices, "大叔"));
        VideoEffectRecorder.getInstance(null).ndkNotify(2, 100);
        // the engine has played the clip with each voice in turn
        assertEquals(2, Engine.handed.size());
        assertTrue(Engine.handed.get(0).contains("soundtouch=1.0 1.0 1.0 6.0 1; "));
        assertTrue(Engine.handed.get(1).contains("soundtouch=1.0 1.0 1.0 -5.0 1; "));

        VideoJobs.tap(preview.findViewById(R.id.share_lay));
        assertTrue(VideoJobs.waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null));
        // the published video is encoded with the last voice, and its local record keeps it
        assertTrue(Engine.handed.get(Engine.handed.size() - 1).matches(".*soundtouch=1.0 1.0 1.0 -5.0 1; .*outputv=.*"));
        PublishVideoActivity publish = Robolectric.buildActivity(PublishVideoActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
        VideoJobs.tap(publish.findViewById(R.id.publish_video_lay));
        long createtime = publish.localVideo.createtime;
        // once the stand-in has made the video, the screen keeps it as published (state 1)
        assertTrue(VideoJobs.waitFor(() -> DataBaseCenter.getSharedInstance().getLocalVideoMgr().getLocalVideoModel(createtime) != null));
        LocalVideoModel stored = DataBaseCenter.getSharedInstance().getLocalVideoMgr().getLocalVideoModel(createtime);
        DataBaseCenter.getSharedInstance().getLocalVideoMgr().deleteLocalVideoModel(createtime);
        assertEquals(1, stored.videostate);
        assertEquals("1.0 1.0 1.0 -5.0 1", stored.soundtouch);
    }

    @Test
    public void aTapOnAThemeCellAppliesTheTheme() throws Exception {
        StartPath.createApplication();
        MediaPreviewActivity preview = openPreview("film", "xkx");
        ViewGroup themes = (ViewGroup) preview.findViewById(R.id.themes);
        View film = VideoJobs.row(themes, "film");
        SimpleDraweeView icon = (SimpleDraweeView) film.findViewById(R.id.icon);
        assertTrue(icon.isShown() && icon.getWidth() >= 16 && icon.getHeight() >= 16 && icon.getHierarchy().hasPlaceholderImage());
        Engine.handed.clear();
        VideoJobs.tap(film);
        // the engine plays the clip with the tapped theme, and the cell shows it picked
        assertTrue(Engine.handed.get(0).contains("xkxfilter=film; "));
        assertTrue(film.findViewById(R.id.selected).isShown());
        assertEquals(preview.getResources().getColor(R.color.yellow_selected), ((TextView) film.findViewById(R.id.title)).getCurrentTextColor());
        assertFalse(VideoJobs.row(themes, "xkx").findViewById(R.id.selected).isShown());
    }

    /** The preview as the editor opens it for an imported clip, with these themes of the engine's installed, once the engine has buffered it. */
    private static MediaPreviewActivity openPreview(String... themes) throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clip.mp4");
        Files.write(clip.toPath(), new byte[1024]);
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        for (String theme : themes) {
            new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "Theme/MusicVideoAssets/" + theme).mkdirs();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditVideoActivity.class)
                .putExtra("APP_AWAKE_RECORD_TOPIC", "").putExtra("source", clip.getPath()).putExtra("orientation", 0);
        EditVideoActivity editor = Robolectric.buildActivity(EditVideoActivity.class, intent).setup().get();
        VideoJobs.tap(editor.findViewById(R.id.edit_video_next_tv));
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        // the preview's surface is created, as the window shows it
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) preview.findViewById(R.id.preview_theme)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(surface.getCallbacks())) {
            callback.surfaceCreated(surface);
        }
        assertTrue(VideoJobs.waitFor(() -> preview.findViewById(R.id.loading).isShown()));
        VideoEffectRecorder.getInstance(null).ndkNotify(2, 100);
        assertTrue(VideoJobs.waitFor(() -> !preview.findViewById(R.id.loading).isShown()));
        return preview;
    }
}
