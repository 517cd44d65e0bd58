package com.yixia.xiaokaxiu.controllers.activity.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.RecorderHost;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.together.CooperateRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.SharePopActivity;
import com.yixia.xiaokaxiu.model.EventModel;
import com.yixia.xiaokaxiu.model.ShareModel;
import com.yixia.xiaokaxiu.model.VideoAndAudioModel;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * J43-J46: the event screens open from the program's own intents; with no server their requests fail quietly.
 * Against the server stand-in, the event pages' controls are tapped by a finger.
 */
@RunWith(RobolectricTestRunner.class)
// The base application is enough for these screens; the full app start is not needed here.
@Config(application = SXBaseApplication.class)
public class EventScreensTest {

    /** After a test on the app's own Application: signs out and takes its screens off the event bus. */
    @After
    public void closeScreens() throws Exception {
        if (RuntimeEnvironment.getApplication() instanceof Application) {
            VideoJobs.closeScreens();
        }
    }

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
    public void eventPageOpensFromAPushWithAnIdOnly() throws Exception {
        // As AppPushActivity.openEvent builds it.
        Bundle data = new Bundle();
        data.putSerializable("eventmodel", null);
        open(EventActivity.class, new Intent().putExtra("eventid", 7L).putExtras(data));
    }

    /**
     * On the server stand-in: 小明 publishes a video made with a song; the operators enter a duet event (type 4)
     * answering it, and a home slide that leads to the event; 小红 signs up and opens the main screen.
     * Returns the main screen.
     */
    private static MainActivity duetEventOnTheHomeSlide(StandInServer server) throws Exception {
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        VideoJobs.send(server, VideoJobs.openPublish("合拍的视频", "1"));
        ((Application) Application.getInstance()).logout();
        long video = server.store.rows("video").keySet().iterator().next();
        JsonObject event = new JsonObject();
        event.addProperty("eventid", 2);
        event.addProperty("title", "一起合拍");
        event.addProperty("topic", "#一起合拍#");
        event.addProperty("type", 4);
        event.addProperty("status", 1);
        event.addProperty("content", "和小明合拍");
        event.addProperty("videoid", video);
        server.store.seed.getAsJsonArray("events").add(event);
        JsonObject slide = new JsonObject();
        slide.addProperty("slideid", 1);
        slide.addProperty("posid", "1");
        slide.addProperty("type", 5);
        slide.addProperty("title", "一起合拍");
        slide.addProperty("data", 2);
        server.store.seed.getAsJsonArray("slides").add(slide);
        AccountScreens.register(server, "13800000002", "secret2", "小红");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps this view by a finger and returns the screen the activity starts. */
    private static Intent tapOpens(Activity screen, View view) {
        VideoJobs.tap(view);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * The home slide's 参与 opens the event page; its tabs switch the page, 分享 opens the share panel, the
     * sponsor's avatar his page, the sponsor's cover his video, and 立即参与 the duet recorder on it.
     */
    @Test
    @Config(application = Application.class, shadows = ShadowFinishingScroller.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void eventPageFromTheHomeSlide() throws Exception {
        StandInServer server = StartPath.startServer();
        MainActivity main = duetEventOnTheHomeSlide(server);
        assertTrue(VideoJobs.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Intent open = tapOpens(main, ShadowDialog.getLatestDialog().findViewById(R.id.participate_btn));
        assertEquals(EventActivity.class.getName(), open.getComponent().getClassName());
        EventActivity screen = Robolectric.buildActivity(EventActivity.class, open).setup().get();
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(screen).contains("小明")));
        long video = server.store.rows("video").keySet().iterator().next();

        VideoJobs.tap(VideoJobs.text(screen.findViewById(R.id.magic_indicator), "最新"));
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("#一起合拍#", ((ShareModel) tapOpens(screen, screen.findViewById(R.id.event_share_ibtn))
                .getSerializableExtra("share_model")).getTopic());
        assertEquals(String.valueOf(server.store.rows("video").get(video).get("memberid").getAsLong()),
                tapOpens(screen, screen.findViewById(R.id.event_sponsor_avatar)).getStringExtra("memberid"));
        assertEquals(String.valueOf(video), tapOpens(screen, screen.findViewById(R.id.event_sponsor_cover_image)).getStringExtra("videoid"));
        Intent join = tapOpens(screen, screen.findViewById(R.id.event_imm_part_btn));
        assertEquals(CooperateRecorderActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(String.valueOf(video), ((VideoAndAudioModel) join.getSerializableExtra(VideoAndAudioModel.VIDEO_AND_AUDIO_MODEL)).getVideoid());
    }

    /** On the server stand-in, a home slide to the recorder (type 2) that names no song: 小红 signs up, her main screen shows its dialog, and 参与 opens the recorder. */
    @Test
    @Config(application = Application.class, shadows = ShadowFinishingScroller.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void recorderSlideWithoutASongOpensTheRecorder() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        // An earlier test's slide stays in the static config until a reply replaces it.
        MainActivity.slideConfig = null;
        JsonObject slide = new JsonObject();
        slide.addProperty("slideid", 3);
        slide.addProperty("posid", "1");
        slide.addProperty("type", 2);
        slide.addProperty("title", "来录一段");
        server.store.seed.getAsJsonArray("slides").add(slide);
        AccountScreens.register(server, "13800000002", "secret2", "小红");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(VideoJobs.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(MediaRecorderActivity.class.getName(),
                tapOpens(main, ShadowDialog.getLatestDialog().findViewById(R.id.participate_btn)).getComponent().getClassName());
    }

    /**
     * The older event page (nothing in the app opens it any more; as the event's model hands it over): the
     * same sponsor, share and join, and its video, which has no address to play, starts nothing.
     */
    @Test
    @Config(application = Application.class, shadows = ShadowFinishingScroller.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void legacyEventPageJoinsTheDuet() throws Exception {
        StandInServer server = StartPath.startServer();
        duetEventOnTheHomeSlide(server);
        EventModel event = event();
        event.eventid = 2;
        event.type = 4;
        Bundle bundle = new Bundle();
        bundle.putSerializable("eventmodel", event);
        EventContentActivity screen = Robolectric.buildActivity(EventContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EventContentActivity.class).putExtras(bundle)).setup().get();
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(screen).contains("小明")));
        long video = server.store.rows("video").keySet().iterator().next();

        assertEquals(SharePopActivity.class.getName(), tapOpens(screen, screen.findViewById(R.id.event_share_ibtn)).getComponent().getClassName());
        assertEquals(PersonalHomepageActivity.class.getName(), tapOpens(screen, screen.findViewById(R.id.event_sponsor_avatar)).getComponent().getClassName());
        assertEquals(String.valueOf(video), tapOpens(screen, screen.findViewById(R.id.event_sponsor_cover_image)).getStringExtra("videoid"));
        assertEquals(CooperateRecorderActivity.class.getName(), tapOpens(screen, screen.findViewById(R.id.event_imm_part_btn)).getComponent().getClassName());
        assertNull(tapOpens(screen, screen.findViewById(R.id.event_video_view)));
        assertFalse(screen.isFinishing());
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

    /** On the stand-in, the drawer's 往期活动 by a finger: the list shows several events at once; back leaves it. */
    @Test
    @Config(application = Application.class, shadows = ShadowFinishingScroller.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void pastEventsFromTheDrawerShowSeveralRows() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        for (int id = 2; id <= 3; id++) {
            JsonObject event = server.store.seed.getAsJsonArray("events").get(0).getAsJsonObject().deepCopy();
            event.addProperty("eventid", id);
            event.addProperty("topic", "#活动" + id + "#");
            server.store.seed.getAsJsonArray("events").add(event);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoJobs.tapInMenu(main, R.id.left_menu_activity_list);
        EventListActivity list = Robolectric.buildActivity(EventListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        for (String topic : new String[]{"#对嘴挑战#", "#活动2#", "#活动3#"}) {
            assertTrue(topic, VideoJobs.waitFor(() -> VideoJobs.text(list.getWindow().getDecorView(), topic) != null
                    && VideoJobs.text(list.getWindow().getDecorView(), topic).getGlobalVisibleRect(new Rect())));
        }
        // every page is loaded: the last row, scrolled to, tells there are no more
        TextView tip = (TextView) VideoJobs.row((ListView) list.findViewById(R.id.event_list_listview), "#活动3#").findViewById(R.id.tv_tips);
        tip.requestRectangleOnScreen(new Rect(0, 0, tip.getWidth(), tip.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tip.isShown() && tip.getGlobalVisibleRect(new Rect()) && tip.getHeight() > 0);
        assertEquals("没有更多活动了", tip.getText().toString());
        int ground = ((ColorDrawable) list.getWindow().getDecorView().getBackground()).getColor();
        assertTrue(Math.abs(Color.luminance(tip.getCurrentTextColor()) - Color.luminance(ground)) > 0.5f);
        VideoJobs.tap(list.findViewById(R.id.back));
        assertTrue(list.isFinishing());
    }

    /** The event web page (as a feed's event card opens it; the stand-in's feeds carry none): 分享 opens the share panel. */
    @Test
    public void eventWebPageSharesTheEvent() throws Exception {
        EventModel event = event();
        event.type = 1;
        Bundle bundle = new Bundle();
        bundle.putSerializable("eventmodel", event);
        EventContentWebActivity screen = open(EventContentWebActivity.class, new Intent().putExtras(bundle));
        assertEquals("topic", ((ShareModel) tapOpens(screen, screen.findViewById(R.id.event_share_ibtn)).getSerializableExtra("share_model")).getTopic());
    }

    /** A finger that drags the event web page to the left and then a little back (as it pages a picture row) leaves the page open. */
    @Test
    public void eventWebPageStaysOpenWhenDraggedLeftAndBack() throws Exception {
        EventModel event = event();
        event.type = 1;
        Bundle bundle = new Bundle();
        bundle.putSerializable("eventmodel", event);
        EventContentWebActivity screen = open(EventContentWebActivity.class, new Intent().putExtras(bundle));
        View root = screen.getWindow().getDecorView();
        float y = root.getHeight() / 2f;
        float[] xs = {300, 260, 220, 180, 140, 100, 60, 20, 50};
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + xs.length * 20, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
    }

    /**
     * The shake event's songs (as the event page's join builds it) on the stand-in: before the event is entered the list
     * fails and 加载失败 shows; once the operators enter it with its song, a finger on 加载失败 loads it again.
     */
    @Test
    @Config(application = Application.class, shadows = ShadowFinishingScroller.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void shakeEventSongsLoadAgainAfterAFailure() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        RockEventMusicListActivity screen = Robolectric.buildActivity(RockEventMusicListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RockEventMusicListActivity.class).putExtra("eventid", "7").putExtra("topic_name", "topic")).setup().get();
        View failed = screen.findViewById(R.id.music_list_load_failed_lay);
        assertTrue(VideoJobs.waitFor(failed::isShown));
        JsonObject event = server.store.seed.getAsJsonArray("events").get(0).getAsJsonObject().deepCopy();
        event.addProperty("eventid", 7);
        event.addProperty("musicid", 1);
        server.store.seed.getAsJsonArray("events").add(event);
        VideoJobs.tap(failed);
        ListView list = (ListView) screen.findViewById(R.id.event_music_lib_lv);
        ListAdapter songs = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertTrue(VideoJobs.waitFor(() -> songs.getCount() == 1 && "晴天的约定".equals(((VoiceModel) songs.getItem(0)).getTitle())));
        assertTrue(list.isShown());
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
