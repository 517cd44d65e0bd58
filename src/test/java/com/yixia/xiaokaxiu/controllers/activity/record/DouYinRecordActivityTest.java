package com.yixia.xiaokaxiu.controllers.activity.record;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.RecorderHost;
import com.yixia.xiaokaxiu.model.VoiceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** J28: the full-screen recorder records to a downloaded song; a song not on the device closes it. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for this screen; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class DouYinRecordActivityTest {

    @Test
    public void aSongNotOnTheDeviceClosesTheRecorder() {
        RecorderHost.prepare();
        VoiceModel song = new VoiceModel();
        song.setVoiceFileName("song.mp3");
        // As a song row of the shake music library opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DouYinRecordActivity.class)
                .putExtra("VoiceModel", song);
        DouYinRecordActivity screen = Robolectric.buildActivity(DouYinRecordActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
    }
}
