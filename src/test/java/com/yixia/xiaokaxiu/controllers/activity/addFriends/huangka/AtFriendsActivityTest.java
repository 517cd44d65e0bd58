package com.yixia.xiaokaxiu.controllers.activity.addFriends.huangka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.AttentionFriendsFragment;
import unnamed.FollowListRequest;
import unnamed.IoUtil;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AtFriendsActivityTest {

    @Before
    public void startApp() {
        StartPath.createApplication();
    }

    /** Tapping one of the people I follow ends the screen with that nickname as the chosen list. */
    @Test
    public void tappedFriendIsReturnedAsChosen() throws Exception {
        AtFriendsActivity screen = Robolectric.buildActivity(AtFriendsActivity.class).setup().get();
        AttentionFriendsFragment friends = (AttentionFriendsFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.attention_friends_frame);
        FollowListRequest reply = new FollowListRequest();
        reply.send(friends, new HashMap<String, String>());
        reply.handleResponse(IoUtil.encode(("{\"result\":1,\"msg\":\"\",\"data\":{\"list\":"
                + "[{\"memberid\":7,\"membernick\":\"ann\"},{\"memberid\":8,\"membernick\":\"bob\"}]}}").getBytes("UTF-8")));
        friends.onRequestResult(reply, reply.response);

        ListView list = (ListView) friends.getView().findViewById(R.id.at_friends_list);
        shadowOf(Looper.getMainLooper()).idle();
        VideoJobs.tap(VideoJobs.row(list, "bob"));
        // a list picks the tapped row once the press has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Arrays.asList("bob"), shadowOf(screen).getResultIntent().getStringArrayListExtra("ChoosedList"));
    }
}
