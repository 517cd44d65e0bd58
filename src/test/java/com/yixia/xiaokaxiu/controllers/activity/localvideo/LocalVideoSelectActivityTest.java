package com.yixia.xiaokaxiu.controllers.activity.localvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.RecorderHost;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.original.OriginalRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.original.OriginalRecorderActivityTest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** J21: a folder tapped in the gallery's folder list shows its clips with their lengths; a clip tapped goes on to the editor. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for this screen; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class LocalVideoSelectActivityTest {

    /** The phone's media store: one 50 s clip in the camera folder, and beside it photo.jpg when the user has one. */
    public static class Gallery extends VideoJobs.QueryOnlyProvider {
        public static String clip;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            File photo = new File(new File(clip).getParentFile(), "photo.jpg");
            if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                cursor.newRow().add(MediaStore.Video.Media._ID, 1).add(MediaStore.Video.Media.DATE_MODIFIED, 1500000000)
                        .add(MediaStore.Video.Media.DURATION, 50000).add(MediaStore.Video.Media.DATA, clip);
            } else if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && photo.exists()) {
                cursor.newRow().add(MediaStore.Images.Media._ID, 2).add(MediaStore.Images.Media.DATE_MODIFIED, 1500000000)
                        .add(MediaStore.Images.Media.DATA, photo.getPath());
            }
            return cursor;
        }
    }

    /**
     * The gallery's camera folder as a finger opens it from the start (record button, 原创, the recorder's gallery button,
     * the DCIM folder), once it shows what the user keeps there: a 50 s clip, then a 640 by 480 photo.
     */
    public static LocalVideoSelectActivity openCameraFolder() throws Exception {
        File camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        camera.mkdirs();
        Gallery.clip = new File(camera, "clip.mp4").getPath();
        Files.write(Paths.get(Gallery.clip), new byte[1024]);
        ShadowMediaMetadataRetriever.addMetadata(Gallery.clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "50000");
        try (FileOutputStream out = new FileOutputStream(new File(camera, "photo.jpg"))) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        OriginalRecorderActivity recorder = OriginalRecorderActivityTest.open(false);
        VideoJobs.tap(recorder.findViewById(R.id.upload_local_video));
        LocalVideoListActivity folders = Robolectric.buildActivity(LocalVideoListActivity.class, shadowOf(recorder).getNextStartedActivity()).setup().get();
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.text(folders.getWindow().getDecorView(), "DCIM") != null));
        VideoJobs.tap((View) VideoJobs.text(folders.getWindow().getDecorView(), "DCIM").getParent());
        assertTrue(VideoJobs.waitFor(() -> shadowOf(folders).peekNextStartedActivity() != null));
        LocalVideoSelectActivity media = Robolectric.buildActivity(LocalVideoSelectActivity.class, shadowOf(folders).getNextStartedActivity()).setup().get();
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(media).contains("00:50") && media.findViewById(R.id.icon2).isShown()));
        return media;
    }

    @Test
    public void aFolderTappedInTheGalleryShowsItsClipsAndATappedClipOpensTheEditor() throws Exception {
        RecorderHost.prepare();
        File camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        camera.mkdirs();
        Gallery.clip = new File(camera, "clip.mp4").getPath();
        FileOutputStream out = new FileOutputStream(Gallery.clip);
        out.write(new byte[1024]);
        out.close();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // As the original recorder's gallery button opens the folder list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalVideoListActivity.class)
                .putExtra("APP_AWAKE_RECORD_TOPIC", "");
        LocalVideoListActivity folders = Robolectric.buildActivity(LocalVideoListActivity.class, intent).setup().get();
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.text(folders.getWindow().getDecorView(), "DCIM") != null));
        // the folder's row
        VideoJobs.tap((View) VideoJobs.text(folders.getWindow().getDecorView(), "DCIM").getParent());
        assertTrue(VideoJobs.waitFor(() -> shadowOf(folders).peekNextStartedActivity() != null));
        Intent open = shadowOf(folders).getNextStartedActivity();
        assertEquals(LocalVideoSelectActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(camera.getPath(), open.getStringExtra("folder"));

        LocalVideoSelectActivity screen = Robolectric.buildActivity(LocalVideoSelectActivity.class, open).setup().get();
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(screen).contains("00:50")));
        VideoJobs.tap(screen.findViewById(R.id.icon1));
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditVideoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Gallery.clip, edit.getStringExtra("source"));

        VideoJobs.tap(screen.findViewById(R.id.titleLeft));
        assertTrue(screen.isFinishing());
    }
}
