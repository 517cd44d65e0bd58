package com.yixia.xkxlibrary.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.yixia.live.LivePhone;
import com.yixia.live.activity.WebActivity;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.YApplication;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xkxlibrary.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StandInServer;
import tv.garvoza.base.bean.MemberBean;

/** The wallet's subsidy-rules and questions buttons open their pages, which the server serves. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WalletHelpPagesTest {

    @After
    public void logOut() {
        YApplication.saveMember(new MemberModel());
        MemberBean.login(new MemberBean());
    }

    @Test
    public void helpButtonsOpenTheirPages() throws Exception {
        StandInServer server = StartPath.startServer();
        Context app = StartPath.createApplication();
        long me = WalletScreensTest.member(server, "A", "13800001111");
        WalletScreensTest.signIn(server, me);
        Intent own = new Intent(app, PersonalHomepageActivity.class).putExtra("memberid", String.valueOf(me));
        PersonalHomepageActivity profile = Robolectric.buildActivity(PersonalHomepageActivity.class, own).setup().get();
        VideoJobs.tap(profile.findViewById(com.yixia.xiaokaxiu.R.id.user_diamond_lay));
        AccountActivity wallet = LivePhone.next(LivePhone.next(profile, LinkYzbActivity.class), AccountActivity.class);
        assertTrue(SocialScreens.idleUntil(() -> ((TextView) wallet.findViewById(R.id.account_coin_tv)).getText().toString().equals("0")));

        assertTrue(opens(wallet, R.id.account_pay_tips_tv, "补贴规则"));
        assertTrue(opens(wallet, R.id.account_question_tv, "常见问题"));
    }

    /** Taps the button; true when the page it opens is one the server serves with this heading. */
    private static boolean opens(AccountActivity wallet, int button, String heading) throws Exception {
        VideoJobs.tap(wallet.findViewById(button));
        WebActivity page = LivePhone.next(wallet, WebActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(heading);
        }
    }
}
