package com.yixia.xiaokaxiu.controllers.activity.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.original.OriginalRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.shakemusiclib.ShakeMusicLibActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.PublishVideoActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.SharePopActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import server.StandInServer;

/**
 * A topic made from the publish screen's topic list names the video, a second video finds it by its name (with no
 * offer to create it again) and picks it from that list, and
 * the topic's page, reached from the hot list, lists the first.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class TopicPublishTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    @Test
    public void topicAddedWhilePublishingListsTheVideo() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        PublishVideoActivity screen = VideoJobs.openPublish("周末的视频");
        VideoJobs.tap(screen.findViewById(R.id.video_topic));
        TopicListActivity topics = Robolectric.buildActivity(TopicListActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) topics.findViewById(R.id.search_topic_et)).setText("周末");
        assertTrue(VideoJobs.waitFor(() -> topics.findViewById(R.id.create_topic_lay).isShown()));
        // the create screen's back leaves it; the entry opens it again
        VideoJobs.tap(topics.findViewById(R.id.create_topic_lay));
        TopicCreateActivity left = Robolectric.buildActivity(TopicCreateActivity.class, shadowOf(topics).getNextStartedActivity()).setup().get();
        VideoJobs.tap(left.findViewById(R.id.create_topic_back_imv));
        assertTrue(left.isFinishing());
        VideoJobs.tap(topics.findViewById(R.id.create_topic_lay));
        TopicCreateActivity create = Robolectric.buildActivity(TopicCreateActivity.class, shadowOf(topics).getNextStartedActivity()).setup().get();
        VideoJobs.tap(create.findViewById(R.id.create_topic_btn));
        assertTrue(SocialScreens.idleUntil(() -> !screen.selectedTopics.isEmpty()));
        VideoJobs.send(server, screen);

        // a second video picks the topic, now in the list, with a finger on its name; it is sent with it
        PublishVideoActivity second = VideoJobs.openPublish("又一个周末");
        VideoJobs.tap(second.findViewById(R.id.video_topic));
        ShadowActivity.IntentForResult open = shadowOf(second).getNextStartedActivityForResult();
        TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class, open.intent).setup().get();
        // its exact name, typed, finds it and offers no 创建
        ((EditText) list.findViewById(R.id.search_topic_et)).setText("周末");
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.text(list.findViewById(R.id.search_topic_tips_lv), "#周末#") != null));
        assertFalse(list.findViewById(R.id.create_topic_lay).isShown());
        ((EditText) list.findViewById(R.id.search_topic_et)).setText("");
        TextView[] name = new TextView[1];
        assertTrue(VideoJobs.waitFor(() -> (name[0] = VideoJobs.text(list.findViewById(R.id.search_voice_history_lv), "#周末#")) != null));
        VideoJobs.tap(name[0]);
        assertTrue(list.isFinishing());
        shadowOf(second).receiveResult(open.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertNotNull(VideoJobs.text(second.topicFlowLayout, "#周末#"));
        VideoJobs.send(server, second);
        JsonObject sent = new ArrayList<JsonObject>(server.store.rows("video").values()).get(1);
        assertEquals("[" + server.store.rows("topic").keySet().iterator().next() + "]", sent.get("topicids").toString());

        // the topic's page, from its row of the hot list: its video, 分享, the recorders of 立即参与's choices, back
        TopicActivity page = Robolectric.buildActivity(TopicActivity.class, TopicScreensTest.tapHotTopic("#周末#")).setup().get();
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(page).contains("周末的视频")));
        VideoJobs.tap(page.findViewById(R.id.topic_content_share_ibtn));
        assertEquals(SharePopActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        int[] choices = {R.id.activity_topic_duizui_tv, R.id.activity_topic_yuanchuang_tv, R.id.activity_topic_fullscreen_tv};
        Class<?>[] recorders = {MediaRecorderActivity.class, OriginalRecorderActivity.class, ShakeMusicLibActivity.class};
        for (int i = 0; i < choices.length; i++) {
            VideoJobs.tap(page.findViewById(R.id.topic_content_join_btn));
            VideoJobs.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choices[i]));
            assertEquals(recorders[i].getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
        VideoJobs.tap(page.findViewById(R.id.topic_content_back));
        assertTrue(page.isFinishing());
    }
}
