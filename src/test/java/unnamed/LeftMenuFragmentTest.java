package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.RecorderHost;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaRecorderActivity;
import com.yixia.xiaokaxiu.view.menu.LeftMenuList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class LeftMenuFragmentTest {

    /** The menu button opens the menu, whose 录制视频 opens the lip-sync recorder, which shows its recording fragment. */
    @Test
    public void recordEntryOpensTheLipSyncRecorder() {
        StartPath.createApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoJobs.tap(main.findViewById(R.id.ibt_top_nav_left));
        VideoJobs.tap(((LeftMenuList) main.findViewById(R.id.left_fragment_index)).menuLayouts.get("left_menu_recording_video"));

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaRecorderActivity.class.getName(), next.getComponent().getClassName());
        // a phone's storage, as the recorder needs
        RecorderHost.prepare();
        MediaRecorderActivity recorder = Robolectric.buildActivity(MediaRecorderActivity.class, next).setup().get();
        assertTrue(recorder.recorderFragment.recommendFragment.isAdded());
    }
}
