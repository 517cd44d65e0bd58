package com.yixia.xiaokaxiu.controllers.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.StartPath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.DataCache;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MessageSettingActivityTest {

    @Before
    public void startApp() {
        StartPath.createApplication();
    }

    /** Push choices start on, and a choice turned off is kept when the screen is left. */
    @Test
    public void pushChoiceIsKeptOnLeaving() {
        MessageSettingActivity screen = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        CheckBox fans = (CheckBox) screen.findViewById(R.id.message_fans);
        assertTrue(fans.isChecked());

        fans.setChecked(false);
        screen.findViewById(R.id.back).performClick();

        assertEquals("0", DataCache.getInstance().getStringOrDefault("KEY_FANS_IS_OPEN", "1"));
        assertEquals("1", DataCache.getInstance().getStringOrDefault("KEY_COMMENT_ISOPEN", "1"));
    }
}
