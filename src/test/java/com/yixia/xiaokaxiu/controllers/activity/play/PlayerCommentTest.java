package com.yixia.xiaokaxiu.controllers.activity.play;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.yixia.xiaokaxiu.ApiReply;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.VideoListManager;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlayerCommentTest {

    @After
    public void logOut() {
        ((Application) Application.getInstance()).clearLoginUser();
    }

    /** A comment posted in the player reaches its listener; the server's refusal shows as its notice. */
    @Test
    public void refusedCommentShowsTheServersNotice() throws Exception {
        StartPath.createApplication();
        HttpServer server = ApiReply.serve("/comment/api/create_comment", "{\"result\":2,\"msg\":\"评论含有敏感词\"}");
        MemberModel member = new MemberModel();
        member.memberid = 1L;
        member.accesstoken = "token";
        Application.saveMember(member);
        VideoModel video = new VideoModel();
        video.videoid = 7;
        ArrayList<VideoModel> list = new ArrayList<VideoModel>();
        list.add(video);
        // as a video tile opens the player
        VideoListManager.getInstance().setVideoList(list, video);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, new Intent()
                .putExtra("videoid", "7").putExtra("from", "VIDEO_LIST").putExtra("videomode", video)).setup().get();

        ((EditText) player.findViewById(R.id.comment_edit)).setText("好看");
        VideoJobs.tap(player.findViewById(R.id.comment_send));

        assertTrue(SocialScreens.idleUntil(() -> "评论含有敏感词".equals(SocialScreens.latestToastText())));
        server.stop(0);
    }
}
