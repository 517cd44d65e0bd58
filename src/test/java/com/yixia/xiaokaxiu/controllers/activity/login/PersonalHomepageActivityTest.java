package com.yixia.xiaokaxiu.controllers.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xkxlibrary.activity.WalletScreensTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StandInServer;

import unnamed.HttpRequest;
import unnamed.RequestState;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PersonalHomepageActivityTest {

    @Before
    public void startApp() {
        StartPath.createApplication();
    }

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    private static PersonalHomepageActivity openOthersPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalHomepageActivity.class);
        intent.putExtra("memberid", "42");
        intent.putExtra("memberavatar", "");
        intent.putExtra("membernickname", "someone");
        return Robolectric.buildActivity(PersonalHomepageActivity.class, intent).setup().get();
    }

    /** Another member's page, opened the way the lists open it, shows the report and follow buttons. */
    @Test
    public void otherMembersPageOpensFromListIntent() {
        PersonalHomepageActivity page = openOthersPage();

        assertEquals("\u4e2a\u4eba\u4e3b\u9875", ((TextView) page.findViewById(R.id.page_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_person_report).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_home_page_attention).getVisibility());
        assertFalse(page.isFinishing());
    }

    /** Following while signed out goes through the login gate: the login screen opens. */
    @Test
    public void followWhileSignedOutOpensLogin() {
        PersonalHomepageActivity page = openOthersPage();
        // the gate opens the login screen at most once in 1.5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        VideoJobs.tap(page.findViewById(R.id.btn_home_page_attention));

        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    private static final List<String> ASKED = new ArrayList<String>();

    /** The page as built, noting the requests whose answers come back to it. */
    public static class Noting extends PersonalHomepageActivity {
        @Override
        public void onRequestResult(HttpRequest request, RequestState response) {
            ASKED.add(request.getClass().getSimpleName());
            super.onRequestResult(request, response);
        }
    }

    /**
     * A member's page requests the works list on opening; the tabs show with the member's profile,
     * and each other tab requests its own list when tapped.
     */
    @Test
    public void eachTabRequestsItsList() throws Exception {
        ASKED.clear();
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        long id = WalletScreensTest.member(server, "someone", "13800004242");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Noting.class).putExtra("memberid", "" + id);
        Noting page = Robolectric.buildActivity(Noting.class, intent).setup().get();
        assertTrue(SocialScreens.idleUntil(() -> ASKED.contains("VideoListTask") && page.findViewById(R.id.radio_fans).isShown()));
        for (int tab : new int[]{R.id.radio_like, R.id.radio_attention, R.id.radio_fans}) {
            VideoJobs.tap(page.findViewById(tab));
        }
        List<String> lists = Arrays.asList("MemberPraiseVideosTask", "FollowListRequest", "GetFansRequest");

        assertTrue(ASKED.toString(), SocialScreens.idleUntil(() -> ASKED.containsAll(lists)));
    }

    /**
     * On the own page, opened by a finger from the left menu: a fan's row in the fans list follows the fan back by its
     * button, which turns to followed; the follows list then shows the fan as followed, and the row opens its page.
     */
    @Test
    @Config(shadows = ShadowFinishingScroller.class)
    public void fansListFollowsBackAndFollowsListOpensThePage() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        long fan = AccountScreens.signInWithAFan(server);

        PersonalHomepageActivity own = VideoJobs.openOwnPage(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.logo);
        ViewGroup list = (ViewGroup) own.findViewById(R.id.personlistview);
        TextView fans = (TextView) own.findViewById(R.id.radio_fans);
        assertTrue(VideoJobs.waitFor(() -> "粉丝 1".equals(fans.getText().toString())));
        VideoJobs.tap(fans);
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.row(list, "小红") != null));
        VideoJobs.followInRow(server, list, "小红", fan);
        VideoJobs.tap(own.findViewById(R.id.radio_attention));
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.row(list, "小红") != null && VideoJobs.row(list, "小红").findViewById(R.id.attention_selected).isShown()));
        VideoJobs.opensPage(own, list, "小红", fan);
    }
}
