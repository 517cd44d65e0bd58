package com.yixia.xiaokaxiu.publishlivelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.yixia.live.activity.XKXPrepareLiveActivity;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.publishlivelibrary.bean.TrueNameApproveBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.garvoza.base.bean.MemberBean;

/**
 * The screens the prepare flow leads to, each opened from the intent the program builds for it.
 */
@RunWith(RobolectricTestRunner.class)
// The app's Application loads native libraries; a plain one with Fresco set up is enough here.
@Config(application = android.app.Application.class)
public class PrepareFlowScreensTest {

    @Before
    public void setUp() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        MemberBean.logout();
    }

    /** The first screen the activity started, permission requests left out. */
    private static Intent nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void topicPickerAndIconScreenOpenFromThePrepareScreen() {
        MemberBean member = new MemberBean();
        member.setMemberid(42);
        MemberBean.login(member);
        Intent prepare = new Intent(RuntimeEnvironment.getApplication(), XKXPrepareLiveActivity.class);
        ChangeIconActivity icon = open(ChangeIconActivity.class,
                nextScreen(Robolectric.buildActivity(XKXPrepareLiveActivity.class, prepare).setup().get()));
        assertNotNull(icon.findViewById(R.id.btn_chenge));

        member.setIcon("http://img.example/icon.png");
        XKXPrepareLiveActivity screen = Robolectric.buildActivity(XKXPrepareLiveActivity.class, prepare).setup().get();
        VideoJobs.tap(screen.findViewById(R.id.layout_topic));
        TopicActivity topics = open(TopicActivity.class, nextScreen(screen));
        assertNotNull(topics.findViewById(android.R.id.list));
        assertNotNull(topics.findViewById(R.id.search_toptic));
    }

    @Test
    public void phoneBindingOpensWhenNoMobileIsKnown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class);
        intent.putExtra("source_activity", "PublishActivity");
        intent.putExtra("TrueNameApproveBean", new TrueNameApproveBean());
        AuthenticationActivity screen = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
        VideoJobs.tap(screen.findViewById(R.id.btn_start_auth));

        BindPhoneForTrueNameAuthActivity bind = open(BindPhoneForTrueNameAuthActivity.class, nextScreen(screen));
        assertNotNull(bind.findViewById(R.id.tv_get_code));
    }

    @Test
    public void agreementAndPhotoApprovalPagesLoadTheirUrl() {
        String agreement = "http://hd.shinycast.example/www/mobile/agreement";
        WebForAgreementActivity agree = open(WebForAgreementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebForAgreementActivity.class).putExtra("url", agreement));
        assertEquals(agreement, shadowOf((WebView) agree.findViewById(R.id.web_view)).getLastLoadedUrl());

        String approval = "http://www.livestream.example/auth/index.html?secdata=";
        ApproveWebActivity approve = open(ApproveWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApproveWebActivity.class).putExtra("url", approval));
        assertTrue(shadowOf((WebView) approve.findViewById(R.id.web_view)).getLastLoadedUrl().startsWith(approval));
        assertFalse(((WebView) approve.findViewById(R.id.web_view)).getSettings().getAllowFileAccess());
    }
}
