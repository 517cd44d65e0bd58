package com.yixia.xlibrary.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import tv.garvoza.base.bean.event.EventBusBean;

/**
 * The event bus as the screens use it: a screen built on BaseActivity is registered while it lives
 * and closes on the request-error event (id 4003) posted on the default bus.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BaseActivityEventTest {

    public static class PlainActivity extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected String getHeaderTitle() {
            return "";
        }

        @Override
        protected void initViews() {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void initListeners() {
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Test
    public void requestErrorEventClosesScreenAndOtherIdsDoNot() {
        ActivityController<PlainActivity> controller = Robolectric.buildActivity(PlainActivity.class).setup();
        PlainActivity activity = controller.get();
        assertTrue(EventBus.getDefault().isRegistered(activity));

        EventBus.getDefault().post(new EventBusBean(276, "SUCCESS"));
        assertFalse(activity.isFinishing());

        EventBus.getDefault().post(new EventBusBean(4003, "token expired"));
        assertTrue(activity.isFinishing());

        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }
}
