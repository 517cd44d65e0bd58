package com.yixia.xiaokaxiu.controllers.activity.topic;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.RecorderHost;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J48-J49: the topic pages open on a topic id; with no server their requests fail quietly. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for these screens; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class TopicScreensTest {

    private static void open(Class<? extends Activity> type) {
        RecorderHost.prepare();
        // As HotTopicAdapter builds it: the topic id under "d".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("d", "12");
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertFalse(screen.isFinishing());
    }

    @Test
    public void topicPageOpensFromAHotTopic() {
        open(TopicActivity.class);
    }

    @Test
    public void legacyTopicPageOpens() {
        open(TopicContentActivity.class);
    }
}
