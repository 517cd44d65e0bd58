package com.yixia.xiaokaxiu.view.videocontent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.yixia.xiaokaxiu.YApplication;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.controllers.activity.login.LoginActivity;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.VideoModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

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
}
