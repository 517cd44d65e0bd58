package com.yixia.xiaokaxiu.controllers.activity.localvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import org.robolectric.shadows.ShadowToast;

/** J35: the merge screen lists the clips chosen in my works; clips that cannot be read are too short to merge. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for this screen; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
// real bitmaps: the slice bars decode their thumb art
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPartsVideoActivityTest {

    @Test
    public void listsTheChosenClipsAndRefusesToMergeUnreadableOnes() {
        RecorderHost.prepare();
        List<LocalVideoModel> selected = new ArrayList<>();
        for (long time = 1000; time <= 2000; time += 1000) {
            LocalVideoModel video = new LocalVideoModel();
            video.createtime = time;
            video.localvideopath = "/sdcard/DCIM/Camera/huangka/" + time + ".mp4";
            video.transcodedvideopath = video.localvideopath;
            selected.add(video);
        }
        // As MyWorkFragment.openEditParts builds it.
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_list", (Serializable) selected);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPartsVideoActivity.class).putExtras(bundle);
        // the clips' slice bars size themselves from their thumbs when the window gains focus
        EditPartsVideoActivity screen = Robolectric.buildActivity(EditPartsVideoActivity.class, intent).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(screen.isFinishing());
        assertEquals(2, ((ListView) screen.findViewById(R.id.dynamic_list_view)).getAdapter().getCount());
        VideoJobs.tap(screen.findViewById(R.id.bt_top_nav_right));
        // The app's toast is kept across calls; from the second call on, its text is in its own view.
        Toast toast = ShadowToast.getLatestToast();
        CharSequence text = toast.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) toast.getView().findViewById(R.id.toast_txt)).getText();
        assertEquals(screen.getString(R.string.edit_video_too_short_tips), text.toString());
    }
}
