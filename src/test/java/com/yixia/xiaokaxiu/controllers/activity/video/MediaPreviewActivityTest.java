package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.Surface;
import android.view.View;
import android.widget.EditText;

import com.yixia.camera.record.ui.record.views.ThemeView;
import com.yixia.videoeditor.adapter.UtilityAdapter;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.localvideo.EditVideoActivity;
import com.yixia.xiaokaxiu.model.LocalVideoModel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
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
        @Implementation
        protected static void FilterParserInit(String settings, Surface surface) throws IOException {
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
}
