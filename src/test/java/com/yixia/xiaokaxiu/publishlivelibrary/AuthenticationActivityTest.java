package com.yixia.xiaokaxiu.publishlivelibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.publishlivelibrary.bean.TrueNameApproveBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/**
 * Real-name verification as the prepare screen opens it: the face path checks the ID number on
 * the device before it asks for the camera.
 */
@RunWith(RobolectricTestRunner.class)
// The app's Application loads native libraries; a plain one with Fresco set up is enough here.
@Config(application = android.app.Application.class)
public class AuthenticationActivityTest {

    private ActivityController<AuthenticationActivity> controller;
    private AuthenticationActivity screen;

    @Before
    public void setUp() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class);
        intent.putExtra("source_activity", "PublishActivity");
        intent.putExtra("TrueNameApproveBean", new TrueNameApproveBean());
        intent.putExtra("mobile", "13800000000");
        controller = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup();
        screen = controller.get();
        // The plain start button leads to the name and ID form.
        VideoJobs.tap(screen.findViewById(R.id.btn_start_auth));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_zhima_layout).getVisibility());
    }

    @Test
    public void wrongIdNumberIsRefusedOnTheDevice() {
        ((EditText) screen.findViewById(R.id.tv_user_name)).setText("张三");
        // Same digits as a valid number but the wrong check character.
        ((EditText) screen.findViewById(R.id.tv_identi)).setText("110105194912310021");
        VideoJobs.tap(screen.findViewById(R.id.btn_start_zhima_auth));

        assertEquals("请输入正确的身份证号", SocialScreens.latestToastText());
        assertNull(shadowOf(screen).getLastRequestedPermission());
    }

    @Test
    public void validIdNumberAsksForTheCamera() {
        ((EditText) screen.findViewById(R.id.tv_user_name)).setText("张三");
        ((EditText) screen.findViewById(R.id.tv_identi)).setText("11010519491231002X");
        VideoJobs.tap(screen.findViewById(R.id.btn_start_zhima_auth));

        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void openedAgainWithoutAnAlipayReturnStaysOnTheForm() {
        // the screen is on top (single top) and is started once more, not by Alipay
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class));

        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_zhima_layout).getVisibility());
    }
}
