package com.yixia.xiaokaxiu.controllers.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.model.MessageData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StandInServer;
import unnamed.FoundFragment;

/** What a second member does in the player reaches the author's message centre (opened from the left menu by a finger): the comment, the @, the like and the new fan; and an operators' system message. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class MessageCentreJobTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    @Test
    public void commentLikeAndFanShowInTheAuthorsMessageCentre() throws Exception {
        StandInServer server = StartPath.startServer();
        PlayerActivity player = VideoJobs.openAsViewer(server);
        VideoJobs.likeCommentAndFollow(player, "好看@小明");
        ((Application) Application.getInstance()).logout();
        assertTrue(SocialScreens.idleUntil(AccountScreens.signIn("13800000001", "secret1")::isFinishing));

        MessageActivity centre = openCentre();
        // the counts of its rows: new fans, comments, @, likes, duets
        ListView rows = (ListView) centre.findViewById(R.id.mListView);
        assertTrue(VideoJobs.waitFor(() -> counts(rows).equals(Arrays.asList(1, 1, 1, 1, 0))));
        // a finger on the row of a comment, an @ or a like opens the video it was about
        String video = player.getIntent().getStringExtra("videoid");
        opensVideo(shows(centre, "评论", CommentActivity.class, "好看"), video);
        opensVideo(shows(centre, "@我的", AboutMeActivity.class, "小红：好看@小明"), video);
        opensVideo(shows(centre, "赞", LikeActivity.class, "小红"), video);
        closes(shows(centre, "新的好友", NewFriendsActivity.class, "小红"));
    }

    /**
     * A new member's system message (one the operators left) opens its link; 合演消息 has none and closes by back;
     * the empty @ list's 添加好友 closes the message screens.
     */
    @Test
    public void systemMessageOpensItsLinkAndAnEmptyListFindsFriends() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800138021", "secret12", "阿丑");
        JsonObject notice = new JsonObject();
        notice.addProperty("owner", Application.currentMember.memberid);
        notice.addProperty("from", Application.currentMember.memberid);
        notice.addProperty("videoid", 0);
        notice.addProperty("time", System.currentTimeMillis());
        notice.addProperty("kind", "system");
        notice.addProperty("content", "活动开始了");
        notice.addProperty("linkurl", "{\"t\":\"4\",\"d\":\"7\"}");
        server.store.insert("message", "id", notice);

        MessageActivity centre = openCentre();
        Activity system = shows(centre, "系统消息", SystemMessageActivity.class, "活动开始了");
        VideoJobs.tap(system.findViewById(R.id.item_system_parent_lay));
        Intent link = shadowOf(system).getNextStartedActivity();
        assertEquals(AppPushActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("4", link.getStringExtra("t"));
        assertEquals("7", link.getStringExtra("d"));
        closes(system);
        closes(open(centre, "合演消息", TogetherMessageActivity.class));

        Activity mentions = open(centre, "@我的", AboutMeActivity.class);
        View find = mentions.findViewById(R.id.find_friend);
        assertTrue(VideoJobs.waitFor(find::isShown));
        VideoJobs.tap(find);
        assertTrue(mentions.isFinishing());
        assertTrue(centre.isFinishing());
    }

    /** 小明's 评论 list is empty; once 小红 has commented, a pull on it shows the comment and no longer the empty notice. */
    @Test
    public void aPulledCommentListDropsItsEmptyNotice() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        VideoJobs.publish(server, "小明的视频");
        Activity comments = open(openCentre(), "评论", CommentActivity.class);
        View empty = comments.findViewById(R.id.no_friends);
        assertTrue(VideoJobs.waitFor(empty::isShown));

        ((Application) Application.getInstance()).logout();
        AccountScreens.register(server, "13800000002", "secret2", "小红");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoJobs.likeCommentAndFollow(VideoJobs.openPlayer(VideoJobs.fragment(main, FoundFragment.class), "小明的视频"), "好看");
        ((Application) Application.getInstance()).logout();
        assertTrue(SocialScreens.idleUntil(AccountScreens.signIn("13800000001", "secret1")::isFinishing));

        // a finger pulls the list down from its top and lets go
        ListView list = VideoJobs.view(comments.getWindow().getDecorView(), ListView.class);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 410, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 410, 0));
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(list, true).stream().anyMatch(t -> t.contains("好看"))));
        assertFalse(empty.isShown());
    }

    /** The message centre, as a finger opens it from the main screen's left menu. */
    private static MessageActivity openCentre() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoJobs.tapInMenu(main, R.id.message);
        return Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** A finger on the screen's first row opens this video in the player; back closes the screen. */
    private static void opensVideo(Activity screen, String video) {
        VideoJobs.tap(screen.findViewById(R.id.attention_main));
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video, play.getStringExtra("videoid"));
        closes(screen);
    }

    private static void closes(Activity screen) {
        VideoJobs.tap(screen.findViewById(R.id.back));
        assertTrue(screen.isFinishing());
    }

    /** A new fan's row under 新的好友 follows the fan back by its button, which turns to followed, and opens the fan's page. */
    @Test
    public void newFanIsFollowedBackFromItsRow() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        long fan = AccountScreens.signInWithAFan(server);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoJobs.tapInMenu(main, R.id.message);
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        VideoJobs.tap(VideoJobs.text(centre.getWindow().getDecorView(), "新的好友"));
        Intent[] open = new Intent[1];
        assertTrue(VideoJobs.waitFor(() -> (open[0] = shadowOf(centre).getNextStartedActivity()) != null));
        Activity friends = Robolectric.buildActivity(NewFriendsActivity.class, open[0]).setup().get();
        ListView list = VideoJobs.view(friends.getWindow().getDecorView(), ListView.class);
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.row(list, "小红") != null));
        VideoJobs.followInRow(server, list, "小红", fan);
        VideoJobs.opensPage(friends, list, "小红", fan);
    }

    private static List<Integer> counts(ListView rows) {
        List<Integer> counts = new ArrayList<Integer>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof MessageData) {
                counts.add(((MessageData) rows.getAdapter().getItem(i)).getCount());
            }
        }
        return counts;
    }

    /** A finger on the centre's row of this title opens the screen; returns it. */
    private static Activity open(MessageActivity centre, String row, Class<? extends Activity> screen) throws Exception {
        VideoJobs.tap(VideoJobs.text(centre.getWindow().getDecorView(), row));
        // the list takes the tap once its pressed state has shown
        Intent[] open = new Intent[1];
        assertTrue(VideoJobs.waitFor(() -> (open[0] = shadowOf(centre).getNextStartedActivity()) != null));
        assertEquals(screen.getName(), open[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, open[0]).setup().get();
    }

    /**
     * Opens the screen as {@link #open} does, and waits until a row of its list shows the text (each row as its adapter
     * makes it, on screen or not); returns the screen.
     */
    private static Activity shows(MessageActivity centre, String row, Class<? extends Activity> screen, String text) throws Exception {
        Activity shown = open(centre, row, screen);
        ListView list = VideoJobs.view(shown.getWindow().getDecorView(), ListView.class);
        assertTrue(row, VideoJobs.waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (VideoJobs.texts(list.getAdapter().getView(i, null, list), false).stream().anyMatch(t -> t.contains(text))) {
                    return true;
                }
            }
            return false;
        }));
        return shown;
    }
}
