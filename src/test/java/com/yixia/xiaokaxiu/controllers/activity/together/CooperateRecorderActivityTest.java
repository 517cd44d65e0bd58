package com.yixia.xiaokaxiu.controllers.activity.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.RecorderHost;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.model.VideoAndAudioModel;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J24: joining a co-op video downloads its clip first; without the server the recorder closes. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for this screen; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class CooperateRecorderActivityTest {

    @Test
    public void aFailedClipDownloadClosesTheRecorder() throws InterruptedException {
        RecorderHost.prepare();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The "join" buttons of the together square call this.
        VideoAndAudioModel.joinInCooperateRecord(caller, "title", "http://127.0.0.1:9/cover.jpg",
                "http://127.0.0.1:9/a.mp3", "http://127.0.0.1:9/v.mp4", "1", "2", "", "");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(CooperateRecorderActivity.class.getName(), intent.getComponent().getClassName());

        CooperateRecorderActivity screen = Robolectric.buildActivity(CooperateRecorderActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertTrue(screen.isFinishing());
        assertEquals("视频下载错误！", SocialScreens.latestToastText());
    }
}
