package com.yixia.xiaokaxiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.xiaokaxiu.controllers.activity.localvideo.EditPartsVideoActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaPreviewActivity;
import com.yixia.xiaokaxiu.model.DataBaseCenter;
import com.yixia.xiaokaxiu.model.LocalVideoModel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import unnamed.LocalVideoDownloadAdapter;
import unnamed.MyWorkFragment;

/** J35: from the start, the drawer's "my works" entry puts the works page in the main screen; two works picked there are merged into one that the preview opens. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class MyWorkTest {

    @After
    public void removeWorks() {
        for (long time = 1000; time <= 2000; time += 1000) {
            DataBaseCenter.getSharedInstance().getLocalVideoMgr().deleteLocalVideoModel(time);
        }
    }

    @Test
    public void twoWorksPickedInMyWorksGoOnToBeMerged() throws Exception {
        StartPath.createApplication();
        // two videos saved on the phone
        for (long time = 1000; time <= 2000; time += 1000) {
            LocalVideoModel video = new LocalVideoModel();
            video.createtime = time;
            video.localvideoname = "作品" + time;
            video.localvideopath = video.transcodedvideopath = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), time + ".mp4").getPath();
            Files.write(new File(video.localvideopath).toPath(), ("work" + time).getBytes());
            // as the phone reads the clip's length: 1.5 s
            ShadowMediaMetadataRetriever.addMetadata(video.localvideopath, MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");
            DataBaseCenter.getSharedInstance().getLocalVideoMgr().saveLocalVideoModel(video);
        }
        MainActivity main = (MainActivity) StartPath.start();
        VideoJobs.tapInMenu(main, R.id.left_menu_my_work);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyWorkFragment);
        View page = main.findViewById(R.id.my_work_fragment_viewpager);
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.text(page, "作品1000") != null));
        // a work's name reads on the page's light ground
        int ground = ((ColorDrawable) main.getWindow().getDecorView().getBackground()).getColor();
        assertTrue(Math.abs(Color.luminance(VideoJobs.text(page, "作品1000").getCurrentTextColor()) - Color.luminance(ground)) > 0.5f);

        VideoJobs.tap(main.findViewById(R.id.bt_top_nav_right));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView picked = (RecyclerView) menu.findViewById(R.id.my_work_frag_bottom_menu_recycler);
        // the works' tiles, then the fork on the first pick takes it out again
        VideoJobs.tap((View) VideoJobs.text(page, "作品1000").getParent());
        assertTrue(VideoJobs.waitFor(() -> picked.getChildCount() == 1));
        VideoJobs.tap(picked.getChildAt(0).findViewById(R.id.my_work_frag_bottom_menu_recycler_item_fork));
        assertTrue(VideoJobs.waitFor(() -> picked.getChildCount() == 0));
        VideoJobs.tap((View) VideoJobs.text(page, "作品2000").getParent());
        VideoJobs.tap((View) VideoJobs.text(page, "作品1000").getParent());
        assertTrue(VideoJobs.waitFor(() -> picked.getChildCount() == 2));

        VideoJobs.tap(menu.findViewById(R.id.my_work_frag_bottom_menu_parent_ll));
        Intent merge = shadowOf(main).getNextStartedActivity();
        assertEquals(EditPartsVideoActivity.class.getName(), merge.getComponent().getClassName());
        assertEquals(2, ((List<?>) merge.getSerializableExtra("video_list")).size());

        // the merge screen's next joins the clips in the order picked and opens the preview on the merged file
        EditPartsVideoActivity parts = Robolectric.buildActivity(EditPartsVideoActivity.class, merge).setup().get();
        VideoJobs.tap(parts.findViewById(R.id.bt_top_nav_right));
        assertTrue(VideoJobs.waitFor(() -> shadowOf(parts).peekNextStartedActivity() != null));
        Intent preview = shadowOf(parts).getNextStartedActivity();
        assertEquals(MediaPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("work2000work1000", new String(Files.readAllBytes(Paths.get(preview.getStringExtra("output")))));
        assertEquals(3000, ((LocalVideoModel) preview.getSerializableExtra("LocalVideoModel")).videotime);
        assertFalse(Robolectric.buildActivity(MediaPreviewActivity.class, preview).setup().get().isFinishing());
    }

    /** Picked works of the server that no row of the picked list has shown yet are all fetched in turn, and the finish is told. */
    @Test
    public void pickedWorksNotShownYetAreAllFetched() throws Exception {
        StartPath.createApplication();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<LocalVideoModel> works = new ArrayList<LocalVideoModel>();
        for (int i = 1; i <= 2; i++) {
            LocalVideoModel work = new LocalVideoModel();
            work.setFiltername("work" + i + ".mp4");
            work.setVideolinkurl("http://video.example/work" + i + ".mp4");
            work.setExpirationTime(String.valueOf(System.currentTimeMillis() + 3600000));
            works.add(work);
            // the file is there already, so no request is needed
            File file = new File(Environment.getExternalStorageDirectory(), "xiaokaxiu/" + work.getFiltername());
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[20 * 1024]);
        }
        // the list is not laid out: no row has been shown
        LocalVideoDownloadAdapter picked = new LocalVideoDownloadAdapter(screen, works, new RecyclerView(screen));
        boolean[] finished = {false};
        picked.setDownloadFinishListener(() -> finished[0] = true);
        picked.downloadNext();
        assertTrue(VideoJobs.waitFor(() -> finished[0]));
        assertFalse(picked.downloading);
    }
}
