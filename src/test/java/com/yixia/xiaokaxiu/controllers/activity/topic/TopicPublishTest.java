package com.yixia.xiaokaxiu.controllers.activity.topic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.video.PublishVideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StandInServer;

/** A topic made from the publish screen's topic list names the video, and the topic's page lists it. */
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
        VideoJobs.tap(topics.findViewById(R.id.create_topic_lay));
        TopicCreateActivity create = Robolectric.buildActivity(TopicCreateActivity.class, shadowOf(topics).getNextStartedActivity()).setup().get();
        VideoJobs.tap(create.findViewById(R.id.create_topic_btn));
        assertTrue(SocialScreens.idleUntil(() -> !screen.selectedTopics.isEmpty()));
        VideoJobs.send(server, screen);

        // the topic's page, opened as the hot topic list opens it
        TopicActivity page = Robolectric.buildActivity(TopicActivity.class, new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class)
                .putExtra("d", String.valueOf(screen.selectedTopics.get(0).getId()))).setup().get();
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(page).contains("周末的视频")));
    }
}
