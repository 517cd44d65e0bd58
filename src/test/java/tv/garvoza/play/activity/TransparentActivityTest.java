package tv.garvoza.play.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yixia.xiaokaxiu.VideoJobs;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.play.R;

@RunWith(RobolectricTestRunner.class)
// The hooks under test need no app start; a plain Application keeps the test to the base.
@Config(application = android.app.Application.class)
public class TransparentActivityTest {

    /** The base sets the subclass's layout and runs its initViews: a tap anywhere closes the page. */
    @Test
    public void tapOnLayoutCloses() {
        TransparentActivity screen = Robolectric.buildActivity(TransparentActivity.class).setup().get();

        assertFalse(screen.isFinishing());
        VideoJobs.tap(screen.findViewById(R.id.translate_layout));
        assertTrue(screen.isFinishing());
    }

    /** The base keeps the page on the bus until onDestroy, so the subclass's 768 handler closes it. */
    @Test
    public void closeEventClosesAndDestroyUnregisters() {
        ActivityController<TransparentActivity> controller = Robolectric.buildActivity(TransparentActivity.class).setup();
        TransparentActivity screen = controller.get();

        EventBus.getDefault().post(new EventBusBean(768, ""));
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }
}
