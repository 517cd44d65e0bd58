package com.yixia.xiaokaxiu.controllers.activity.message;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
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

/** What a second member does in the player reaches the author's message centre: the comment, the like and the new fan. */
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

        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // the counts of its rows: new fans, comments, @, likes, duets
        ListView rows = (ListView) centre.findViewById(R.id.mListView);
        assertTrue(VideoJobs.waitFor(() -> counts(rows).equals(Arrays.asList(1, 1, 0, 1, 0))));
        assertTrue(shows(CommentActivity.class, "好看"));
        assertTrue(shows(LikeActivity.class, "小红"));
        assertTrue(shows(NewFriendsActivity.class, "小红"));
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

    /** Whether a row of the list screen shows the text (each row as its adapter makes it, on screen or not). */
    private static boolean shows(Class<? extends Activity> screen, String text) throws Exception {
        ListView list = VideoJobs.view(Robolectric.buildActivity(screen).setup().get().getWindow().getDecorView(), ListView.class);
        return VideoJobs.waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (VideoJobs.texts(list.getAdapter().getView(i, null, list), false).stream().anyMatch(t -> t.contains(text))) {
                    return true;
                }
            }
            return false;
        });
    }
}
