package com.yixia.camera.record.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.yixia.xiaokaxiu.StartPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AssertServiceTest {

    @Test
    public void assetInstallAtStartThenStartsTheMediaCodecSelfTest() throws Exception {
        Application app = (Application) StartPath.createApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AssertService.class.getName(), started.getComponent().getClassName());
        AssertService service = Robolectric.buildService(AssertService.class, started).create().startCommand(0, 1).get();

        long deadline = System.currentTimeMillis() + 10000;
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        Intent selfTest;
        do {
            selfTest = shadowOf(app).getNextStartedService();
        } while (selfTest != null && !AutoTestService.class.getName().equals(selfTest.getComponent().getClassName()));
        assertEquals(AutoTestService.class.getName(), selfTest.getComponent().getClassName());
    }
}
