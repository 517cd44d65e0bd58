package com.yixia.xiaokaxiu.controllers.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.model.MessageData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StandInServer;
import unnamed.AttentionRequest;

/** What a second member does in the player reaches the author's message centre (opened from the left menu by a finger): the comment, the like and the new fan. */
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
        VideoJobs.likeCommentAndFollow(player, "好看");
        ((Application) Application.getInstance()).logout();
        assertTrue(SocialScreens.idleUntil(AccountScreens.signIn("13800000001", "secret1")::isFinishing));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoJobs.tapInMenu(main, R.id.message);
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // the counts of its rows: new fans, comments, @, likes, duets
        ListView rows = (ListView) centre.findViewById(R.id.mListView);
        assertTrue(VideoJobs.waitFor(() -> counts(rows).equals(Arrays.asList(1, 1, 0, 1, 0))));
        Activity comments = shows(centre, "评论", CommentActivity.class, "好看");
        shows(centre, "赞", LikeActivity.class, "小红");
        shows(centre, "新的好友", NewFriendsActivity.class, "小红");
        // a finger on the comment's row opens the video it was left on
        VideoJobs.tap(comments.findViewById(R.id.attention_main));
        Intent play = shadowOf(comments).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(player.getIntent().getStringExtra("videoid"), play.getStringExtra("videoid"));
    }

    /** A new fan's row under 新的好友 follows the fan back by its button, which turns to followed, and opens the fan's page. */
    @Test
    public void newFanIsFollowedBackFromItsRow() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        long me = Application.currentMember.memberid;
        ((Application) Application.getInstance()).logout();
        AccountScreens.register(server, "13800000002", "secret2", "小红");
        long fan = Application.currentMember.memberid;
        AccountScreens.send(new AttentionRequest(), new HashMap<String, String>(Collections.singletonMap("friendids", String.valueOf(me))));
        ((Application) Application.getInstance()).logout();
        assertTrue(SocialScreens.idleUntil(AccountScreens.signIn("13800000001", "secret1")::isFinishing));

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

    /**
     * A finger on the centre's row of this title opens the screen, and a row of its list shows the text (each row as its
     * adapter makes it, on screen or not); returns the screen.
     */
    private static Activity shows(MessageActivity centre, String row, Class<? extends Activity> screen, String text) throws Exception {
        VideoJobs.tap(VideoJobs.text(centre.getWindow().getDecorView(), row));
        // the list takes the tap once its pressed state has shown
        Intent[] open = new Intent[1];
        assertTrue(VideoJobs.waitFor(() -> (open[0] = shadowOf(centre).getNextStartedActivity()) != null));
        assertEquals(screen.getName(), open[0].getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(screen, open[0]).setup().get();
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
