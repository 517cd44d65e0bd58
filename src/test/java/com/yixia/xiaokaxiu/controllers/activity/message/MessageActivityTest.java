package com.yixia.xiaokaxiu.controllers.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.model.MemberModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class MessageActivityTest {

    @Before
    public void startApp() {
        StartPath.createApplication();
    }

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    /**
     * The message centre, opened by a finger on the left menu's 消息, lists its five kinds of message; its system row
     * opens the system messages.
     */
    @Test
    public void messageCentreListsItsMessageKinds() {
        // a signed-in member, stored as a sign-in stores it
        MemberModel member = new MemberModel();
        member.memberid = 1L;
        member.accesstoken = "token";
        Application.saveMember(member);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoJobs.tapInMenu(main, R.id.message);
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        ListView list = (ListView) screen.findViewById(R.id.mListView);
        assertEquals(5, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        VideoJobs.tap(screen.findViewById(R.id.system_rl));
        assertEquals(SystemMessageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, screen.findViewById(R.id.sys_count_rl).getVisibility());
        assertFalse(screen.isFinishing());
    }
}
