package com.yixia.xiaokaxiu.controllers.activity.event;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.RecorderHost;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.model.EventModel;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** J43-J46: the event screens open from the program's own intents; with no server their requests fail quietly. */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for these screens; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class EventScreensTest {

    private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // a stand-in an earlier test left running would answer their requests
        if (StandInServer.current() != null) {
            StandInServer.current().stop();
        }
        RecorderHost.prepare();
        T screen = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        // The requests run on other threads and fail there; their answers come back in this test, not the next.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        StartPath.endRequests();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        return screen;
    }

    /** An event as the feed's parser hands it to a card. */
    private static EventModel event() {
        EventModel event = new EventModel();
        event.eventid = 7;
        event.type = 0;
        event.status = 1;
        event.title = "event";
        event.topic = "topic";
        event.cover = "";
        event.prizelink = "";
        event.linkname = "";
        event.content = "rules";
        return event;
    }

    @Test
    public void eventPageOpensFromAFeedCard() throws Exception {
        // As BaseVideoListItemView.openEventPage builds it.
        Bundle bundle = new Bundle();
        bundle.putSerializable("eventmodel", event());
        EventActivity screen = open(EventActivity.class, new Intent().putExtras(bundle));
        assertNotNull(screen.findViewById(R.id.event_imm_part_btn));
        assertNotNull(screen.findViewById(R.id.view_pager));
    }

    @Test
    public void eventPageOpensFromAPushWithAnIdOnly() throws Exception {
        // As AppPushActivity.openEvent builds it.
        Bundle data = new Bundle();
        data.putSerializable("eventmodel", null);
        open(EventActivity.class, new Intent().putExtra("eventid", 7L).putExtras(data));
    }

    @Test
    public void legacyEventPageOpens() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putSerializable("eventmodel", event());
        open(EventContentActivity.class, new Intent().putExtras(bundle));
    }

    @Test
    public void pastEventsOpenFromTheDrawerAndOutliveTheFailedList() throws Exception {
        // As the drawer's events entry builds it; the list is asked for half a second later.
        EventListActivity screen = open(EventListActivity.class, new Intent());
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertFalse(screen.isFinishing());
        assertNotNull(screen.findViewById(R.id.event_list_listview));
    }

    @Test
    public void eventSongsOpenFromTheRecorder() throws Exception {
        // As VoiceListFragment's "more" row builds it.
        open(EventMusicLibActivity.class, new Intent().putExtra("eventid", "7").putExtra("topicid", "")
                .putExtra("APP_AWAKE_RECORD_TOPIC", "topic"));
    }

    @Test
    public void eventSongsForShakeOpenFromTheEventPage() throws Exception {
        // As EventActivity's join (type 7) builds it.
        open(RockEventMusicListActivity.class, new Intent().putExtra("eventid", "7").putExtra("topic_name", "topic"));
    }
}
