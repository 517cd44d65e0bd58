package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.YApplication;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayVideoMoreActivity;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.controllers.activity.topic.TopicListActivity;
import com.yixia.xiaokaxiu.model.ShareModel;
import com.yixia.xiaokaxiu.qqapi.QqEntryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StandInServer;
import unnamed.FoundFragment;

/** Videos published from files on the device show in the new feed and in their author's works. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class PublishedVideosTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    /** The share outcomes posted on the app-wide event bus while this test listens. */
    private final List<String> shareOutcomes = new ArrayList<String>();

    @Subscribe
    public void onShareOutcome(String event) {
        shareOutcomes.add(event);
    }

    /** The signed-in member's page, opened by a finger from the left menu's avatar, once its works show these captions. */
    private static PersonalHomepageActivity works(List<String> captions) throws Exception {
        PersonalHomepageActivity works = VideoJobs.openOwnPage(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.logo);
        assertEquals(String.valueOf(YApplication.getMemberId()), works.getIntent().getStringExtra("memberid"));
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(works).containsAll(captions)));
        return works;
    }

    /** A finger on the works tile with this caption; returns what it opened. */
    private static Intent tapTile(Activity works, String caption) {
        VideoJobs.tap(VideoJobs.text(works.getWindow().getDecorView(), caption));
        return shadowOf(works).getNextStartedActivity();
    }

    @Test
    public void twoPublishedVideosShowInTheNewFeedAndTheWorks() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        VideoJobs.publish(server, "第一条视频");
        VideoJobs.publish(server, "第二条视频");
        List<String> both = Arrays.asList("第二条视频", "第一条视频");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FoundFragment feed = VideoJobs.fragment(main, FoundFragment.class);
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(feed.getView(), true).containsAll(both)));
        Intent open = tapTile(works(both), "第一条视频");
        assertEquals(PlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(server.store.rows("video").keySet().iterator().next().toString(), open.getStringExtra("videoid"));
    }

    /**
     * A video published private with the publish screen's switch is made public from its sheet, which shows no blank row;
     * its author's works, reloaded on the sheet's event, show it unlocked beside the other.
     */
    @Test
    public void privateVideoIsMadePublicFromItsSheet() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        PublishVideoActivity publish = VideoJobs.openPublish("只给自己看");
        VideoJobs.tap(publish.findViewById(R.id.video_permission_imv));
        VideoJobs.send(server, publish);
        JsonObject video = server.store.rows("video").values().iterator().next();
        assertEquals(1, video.get("hide").getAsInt());
        VideoJobs.publish(server, "第二条视频");
        List<String> both = Arrays.asList("只给自己看", "第二条视频");

        PersonalHomepageActivity works = works(both);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, tapTile(works, "只给自己看")).setup().get();
        VideoJobs.tap(player.findViewById(R.id.video_share_imv));
        PlayVideoMoreActivity sheet = Robolectric.buildActivity(PlayVideoMoreActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, sheet.findViewById(R.id.video_top).getVisibility());
        VideoJobs.tap(sheet.findViewById(R.id.video_publish));
        assertTrue(SocialScreens.idleUntil(() -> server.store.rows("video").values().iterator().next().get("hide").getAsInt() == 0));
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(works).containsAll(both)
                && works.findViewById(R.id.lock_imv0).getVisibility() == View.GONE && works.findViewById(R.id.lock_imv1).getVisibility() == View.GONE));
    }

    /** The caption of one's own video is changed from its sheet's 编辑简介; there @ and # open the friends and topic lists. */
    @Test
    public void captionIsEditedFromTheSheet() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        VideoJobs.publish(server, "旧的简介");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, tapTile(works(Arrays.asList("旧的简介")), "旧的简介")).setup().get();
        VideoJobs.tap(player.findViewById(R.id.video_share_imv));
        Intent more = shadowOf(player).getNextStartedActivity();
        PlayVideoMoreActivity sheet = Robolectric.buildActivity(PlayVideoMoreActivity.class, more).setup().get();
        VideoJobs.tap(sheet.findViewById(R.id.video_summary));
        shadowOf(player).receiveResult(more, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());
        EditVideoSummaryActivity edit = Robolectric.buildActivity(EditVideoSummaryActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();

        // the words a finger finds them by
        VideoJobs.tap(VideoJobs.text(edit.getWindow().getDecorView(), "@"));
        assertEquals(FriendsSortListActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        VideoJobs.tap(VideoJobs.text(edit.getWindow().getDecorView(), "#"));
        assertEquals(TopicListActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        ((EditText) edit.findViewById(R.id.video_edit_desc)).setText("新的简介");
        VideoJobs.tap(VideoJobs.text(edit.getWindow().getDecorView(), "保存"));
        assertTrue(SocialScreens.idleUntil(() -> "新的简介".equals(server.store.rows("video").values().iterator().next().get("desc").getAsString())));
    }

    /** The share screen a publish opens: 微信大视频 opens the big-video screen with the video's file, 分享海报 starts the poster, back leaves; QQ's failure is told as an error. */
    @Test
    public void theShareScreenAfterPublishingSharesTheVideo() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        PublishVideoActivity publish = VideoJobs.openPublish("分享的视频");
        VideoJobs.tap(publish.findViewById(R.id.publish_video_lay));
        assertTrue(VideoJobs.waitFor(() -> shadowOf(publish).peekNextStartedActivity() != null));
        Intent opened = shadowOf(publish).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), opened.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, opened).setup().get();
        // the share row's words read on the row's dark ground
        TextView qq = (TextView) share.findViewById(R.id.qq);
        int row = ((ColorDrawable) share.findViewById(R.id.share_item_layout).getBackground()).getColor();
        assertTrue(qq.isShown() && "QQ".equals(qq.getText().toString()) && Math.abs(Color.luminance(qq.getCurrentTextColor()) - Color.luminance(row)) > 0.5f);

        VideoJobs.tap(share.findViewById(R.id.weixin_big_video));
        Intent big = shadowOf(share).getNextStartedActivity();
        assertEquals(ShareWeChatBigVideo.class.getName(), big.getComponent().getClassName());
        assertEquals(opened.getStringExtra("path"), ((ShareModel) big.getSerializableExtra("share_model")).getWeChatBigVideoUrl());
        // the poster takes the publisher's name while its cover loads
        VideoJobs.tap(share.findViewById(R.id.wxhb_share));
        assertEquals("@小明", ((TextView) share.findViewById(R.id.video_publisher_name)).getText().toString());
        VideoJobs.tap(share.findViewById(R.id.btn_left));
        assertTrue(share.isFinishing());
        // QQ (not on this phone) ends the share in an error, and tells it so
        EventBus.getDefault().register(this);
        VideoJobs.tap(share.findViewById(R.id.qq));
        Robolectric.buildActivity(QqEntryActivity.class, shadowOf(share).getNextStartedActivity()).setup();
        assertTrue(SocialScreens.idleUntil(() -> shareOutcomes.contains("share_state_error")));
        assertFalse(shareOutcomes.contains("share_state_cancle"));
    }

    /** With an advert in the share slot (9), the share screen after each of two publishes shows it (asked for by the share screen, or cached by the publish screen before); a finger on it opens its link. */
    @Test
    public void theShareScreenShowsTheAdvertOfItsSlot() throws Exception {
        StandInServer server = StartPath.startServer();
        server.store.seed.getAsJsonArray("adv").add(new Gson().fromJson("{'pos':'9','list':[{'advid':'9','link':'{\"t\":\"1\",\"d\":\"http://example.com\"}'}]}", JsonObject.class));
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        for (int i = 0; i < 2; i++) {
            PublishVideoActivity publish = VideoJobs.openPublish("分享的视频" + i);
            VideoJobs.tap(publish.findViewById(R.id.publish_video_lay));
            assertTrue(VideoJobs.waitFor(() -> shadowOf(publish).peekNextStartedActivity() != null));
            Intent opened = shadowOf(publish).getNextStartedActivity();
            ShareActivity share = Robolectric.buildActivity(ShareActivity.class, opened).setup().get();
            assertTrue(VideoJobs.waitFor(() -> share.findViewById(R.id.viewpager_ad_item_share) != null));

            VideoJobs.tap(share.findViewById(R.id.viewpager_ad_item_share));
            Intent push = shadowOf(share).getNextStartedActivity();
            assertEquals(AppPushActivity.class.getName(), push.getComponent().getClassName());
            assertEquals("http://example.com", push.getStringExtra("d"));
        }
    }
}
