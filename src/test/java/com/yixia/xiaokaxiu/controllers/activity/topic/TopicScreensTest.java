package com.yixia.xiaokaxiu.controllers.activity.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.RecorderHost;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.event.EventActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.WonderfulShowHotActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.FastClickDetector;

/**
 * J48-J49: the topic pages open on a topic id; with no server their requests fail quietly. On the stand-in the
 * hot list leads to them by a finger.
 */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for these screens; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class TopicScreensTest {

    /** After a test on the app's own Application: signs out and takes its screens off the event bus. */
    @After
    public void closeScreens() throws Exception {
        if (RuntimeEnvironment.getApplication() instanceof Application) {
            VideoJobs.closeScreens();
        }
    }

    /**
     * The hot list as a push opens it (AppPushActivity): a finger on 热门话题, then on the row of this topic;
     * returns what the row starts (the list's back then leaves it). The tab ignores a tap within half a second of the last, as in a fresh process.
     */
    static Intent tapHotTopic(String topic) throws Exception {
        Field last = FastClickDetector.class.getDeclaredField("lastCallTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        Activity hot = Robolectric.buildActivity(WonderfulShowHotActivity.class).setup().get();
        VideoJobs.tap(hot.findViewById(R.id.hot_topic_btn));
        View[] name = new View[1];
        assertTrue(VideoJobs.waitFor(() -> (name[0] = VideoJobs.text(hot.findViewById(R.id.hot_video_act_layout), topic)) != null));
        VideoJobs.tap((View) name[0].getParent());
        Intent open = shadowOf(hot).getNextStartedActivity();
        VideoJobs.tap(hot.findViewById(R.id.hot_video_topic_back_imv));
        assertTrue(hot.isFinishing());
        return open;
    }

    private static Activity open(Class<? extends Activity> type) {
        RecorderHost.prepare();
        // As HotTopicAdapter builds it: the topic id under "d".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("d", "12");
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertFalse(screen.isFinishing());
        return screen;
    }

    /** On the stand-in, the hot list's row of the seed's event opens the event page, which stays and shows it. */
    @Test
    @Config(application = Application.class, shadows = ShadowFinishingScroller.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void hotListEventOpensTheEventPage() throws Exception {
        StartPath.startServer();
        StartPath.createApplication();
        Intent open = tapHotTopic("#对嘴挑战#");
        assertEquals(1L, open.getLongExtra("eventid", 0));
        EventActivity event = Robolectric.buildActivity(EventActivity.class, open).setup().get();
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(event).contains("#对嘴挑战#")));
        assertFalse(event.isFinishing());
    }

    @Test
    public void topicPageOpensFromAHotTopic() {
        open(TopicActivity.class);
    }

    /** The older topic page (nothing in the app opens it any more): its top bar's back leaves it. */
    @Test
    public void legacyTopicPageOpens() {
        Activity screen = open(TopicContentActivity.class);
        VideoJobs.tap(screen.findViewById(R.id.topic_content_back));
        assertTrue(screen.isFinishing());
    }
}
