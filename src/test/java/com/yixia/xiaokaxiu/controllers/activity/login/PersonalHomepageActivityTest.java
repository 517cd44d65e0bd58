package com.yixia.xiaokaxiu.controllers.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.StartPath;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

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
}
