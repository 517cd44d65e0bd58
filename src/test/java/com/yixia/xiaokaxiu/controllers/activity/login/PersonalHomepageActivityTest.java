package com.yixia.xiaokaxiu.controllers.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.HttpRequest;
import unnamed.RequestState;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PersonalHomepageActivityTest {

    @Before
    public void startApp() {
        StartPath.createApplication();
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

        page.findViewById(R.id.btn_home_page_attention).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    private static final List<String> ASKED = new ArrayList<String>();

    /** The page as built, noting the requests whose answers (here failures) come back to it. */
    public static class Noting extends PersonalHomepageActivity {
        @Override
        public void onRequestResult(HttpRequest request, RequestState response) {
            ASKED.add(request.getClass().getSimpleName());
            super.onRequestResult(request, response);
        }
    }

    /** The works list is requested on opening, and each other tab requests its own list when tapped. */
    @Test
    public void eachTabRequestsItsList() throws Exception {
        ASKED.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Noting.class).putExtra("memberid", "42");
        Noting page = Robolectric.buildActivity(Noting.class, intent).setup().get();
        assertTrue(SocialScreens.idleUntil(() -> ASKED.contains("VideoListTask")));
        for (int tab : new int[]{R.id.radio_like, R.id.radio_attention, R.id.radio_fans}) {
            page.findViewById(tab).performClick();
        }
        List<String> lists = Arrays.asList("MemberPraiseVideosTask", "FollowListRequest", "GetFansRequest");

        assertTrue(ASKED.toString(), SocialScreens.idleUntil(() -> ASKED.containsAll(lists)));
    }
}
