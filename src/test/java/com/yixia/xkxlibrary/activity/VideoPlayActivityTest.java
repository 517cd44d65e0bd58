package com.yixia.xkxlibrary.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import com.yixia.xiaokaxiu.StartPath;

import tv.garvoza.play.R;
import tv.garvoza.play.view.PlayInfoView;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VideoPlayActivityTest {

    /**
     * The live room opens from the intent AppPushActivity.openLiveRoom builds, shows its layout, and
     * with no server to log in to the live SDK it closes (the login check stays in force).
     */
    @Test
    public void opensFromPushIntentAndClosesWithoutLiveLogin() throws Exception {
        Intent intent = new Intent(StartPath.createApplication(), VideoPlayActivity.class);
        intent.putExtra("memberid", "42");
        intent.putExtra("accesstoken", "token");
        intent.putExtra("did", "device");
        intent.putExtra("scid", "room");

        VideoPlayActivity room = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        assertTrue(room.findViewById(R.id.info_layout) instanceof PlayInfoView);

        for (int i = 0; i < 100 && !room.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(room.isFinishing());
    }
}
