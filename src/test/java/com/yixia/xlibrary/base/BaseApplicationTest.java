package com.yixia.xlibrary.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AppInitializer;
import unnamed.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseApplicationTest {

    @Test
    public void onCreateSetsAppInfoPreferencesAndImageLoader() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

        assertSame(app, AppInitializer.application);
        assertEquals("https://", AppInitializer.serverAddress);
        assertNotNull(PreferenceHelper.getInstance());
        assertTrue(Fresco.hasBeenInitialized());
    }
}
