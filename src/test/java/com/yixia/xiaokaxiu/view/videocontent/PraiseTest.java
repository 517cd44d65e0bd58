package com.yixia.xiaokaxiu.view.videocontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.YApplication;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.controllers.activity.login.LoginActivity;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.VideoModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StandInServer;

/** J09: the player's like button toggles the like and its count, and asks a stranger to log in first. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PraiseTest {

    private static VideoModel video() {
        VideoModel video = new VideoModel();
        video.videoid = 7;
        video.memberid = 9;
        video.setPraisecount(3);
        video.setIspraise(0);
        return video;
    }

    @After
    public void logOut() {
        YApplication.currentMember = null;
    }

    @Test
    public void likeTogglesTheCount() {
        StartPath.createApplication();
        MemberModel member = new MemberModel();
        member.memberid = 1;
        YApplication.currentMember = member;
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        VideoContentRightBtnListView buttons = new VideoContentRightBtnListView(player);
        VideoModel video = video();
        buttons.setVideoModel(video);

        buttons.praise(0);
        assertEquals(1, video.getIspraise());
        assertEquals(4, video.getPraisecount());

        buttons.praise(0);
        assertEquals(0, video.getIspraise());
        assertEquals(3, video.getPraisecount());
    }

    @Test
    public void likeWithoutLoginOpensLogin() {
        StartPath.createApplication();
        YApplication.currentMember = null;
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        VideoContentRightBtnListView buttons = new VideoContentRightBtnListView(player);
        VideoModel video = video();
        buttons.setVideoModel(video);

        buttons.praise(0);

        assertEquals(3, video.getPraisecount());
        assertEquals(LoginActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    /** In the player's comment list a finger likes a comment (its count rises, the stand-in holds the like), and a tap on its row opens the comment's menu. */
    @Test
    @Config(shadows = ShadowFinishingScroller.class)
    public void aCommentIsLikedInThePlayersList() throws Exception {
        StandInServer server = StartPath.startServer();
        PlayerActivity player = VideoJobs.openAsViewer(server);
        ((EditText) player.findViewById(R.id.comment_edit)).setText("好看");
        VideoJobs.tap(player.findViewById(R.id.comment_send));
        VideoJobs.tap(player.findViewById(R.id.video_comment_imv));
        ListView list = (ListView) player.findViewById(R.id.comment_list_view);
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.row(list, "好看") != null));

        VideoJobs.tap(VideoJobs.row(list, "好看").findViewById(R.id.comment_like_ll));
        assertEquals("1", ((TextView) VideoJobs.row(list, "好看").findViewById(R.id.comment_like_tv)).getText().toString());
        assertTrue(VideoJobs.waitFor(() -> server.store.rows("comment_praise").size() == 1));
        VideoJobs.tap(VideoJobs.row(list, "好看").findViewById(R.id.comment_parent_ll));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        VideoJobs.closeScreens();
    }
}
