package com.yixia.xiaokaxiu.controllers.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.view.menu.LeftMenuList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import unnamed.DataCache;
import unnamed.LoadingDialog;
import unnamed.ShareUrls;

/** Signing in as a stranger does: the main screen's menu entry that needs a member, the login screen, its phone sign-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class LoginPasswordActivityTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    /** The login screen as the menu's 精选, which needs a member, opens it for a stranger. */
    private static LoginActivity openLogin(MainActivity main) {
        VideoJobs.tap(main.findViewById(R.id.ibt_top_nav_left));
        VideoJobs.tap(((LeftMenuList) main.findViewById(R.id.left_fragment_index)).menuLayouts.get("left_menu_choiceness"));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, open).setup().get();
    }

    /** The phone-and-password screen as the login screen's 手机号登录 opens it, with the number and password typed. */
    private static LoginPasswordActivity openPhoneSignIn(LoginActivity login, String phone, String password) {
        VideoJobs.tap(login.findViewById(R.id.login_phone_button_normal));
        ShadowActivity.IntentForResult open = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(LoginPasswordActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(0, open.requestCode);
        LoginPasswordActivity screen = Robolectric.buildActivity(LoginPasswordActivity.class, open.intent).setup().get();
        AccountScreens.typeSignIn(screen, phone, password);
        return screen;
    }

    /** A member signs in by phone from the menu: both sign-in screens close and the menu shows its name. */
    @Test
    public void phoneSignInFromTheMenuClosesTheLoginScreens() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800138011", "secret12", "阿子");
        ((Application) Application.getInstance()).logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = openLogin(main);
        LoginPasswordActivity screen = openPhoneSignIn(login, "13800138011", "secret12");

        VideoJobs.tap(screen.findViewById(R.id.login_button));

        assertTrue(SocialScreens.idleUntil(() -> screen.isFinishing() && login.isFinishing()));
        assertTrue(Application.isMemberLoggedIn());
        assertEquals("阿子", ((TextView) main.findViewById(R.id.music_work_num)).getText().toString());
    }

    /** WeChat sign-in on a device without WeChat stops with the code's own notice. */
    @Test
    public void weixinSignInWithoutWeixinSaysItIsMissing() {
        StartPath.createApplication();
        LoginActivity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());

        VideoJobs.tap(login.findViewById(R.id.login_weixin_button_normal));

        assertEquals(login.getString(R.string.sns_weixin_uninstall), SocialScreens.latestToastText());
        assertFalse(login.isFinishing());
    }

    /** 用户协议 opens the service terms in the app's browser. */
    @Test
    public void agreementOpensTheServiceTerms() {
        StartPath.createApplication();
        LoginActivity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());

        VideoJobs.tap(login.findViewById(R.id.agree_text_button_normal));

        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(InternalBrowserActivity.class.getName(), open.getComponent().getClassName());
        InternalBrowserActivity terms = Robolectric.buildActivity(InternalBrowserActivity.class, open).setup().get();
        assertEquals("服务协议", ((TextView) terms.findViewById(R.id.tv_top_nav_title)).getText().toString());
        assertEquals(ShareUrls.privacyPolicyUrl, shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * The login screen's first opening caches the advert of its slot (5); the second shows it, over the advert variant's
     * choices: the advert, 手机号登录 and 用户协议 open what they name.
     */
    @Test
    public void secondOpeningShowsTheCachedAdvertAndItsChoices() throws Exception {
        StandInServer server = StartPath.startServer();
        JsonObject slot = new Gson().fromJson("{'pos':'5','list':[{'advid':'9','link':'{\"t\":\"1\",\"d\":\"http://example.com\"}'}]}", JsonObject.class);
        server.store.seed.getAsJsonArray("adv").add(slot);
        StartPath.createApplication();
        openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
        // the first opening's request has cached the slot's advert
        assertTrue(SocialScreens.idleUntil(() -> String.valueOf(DataCache.getInstance().getObject("KEY_XIAOKAXIU_LOGIN_ADV_JSON", JsonElement.class)).contains("example.com")));
        LoginActivity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(SocialScreens.idleUntil(() -> login.findViewById(R.id.viewpager_ad_item_login) != null));

        VideoJobs.tap(login.findViewById(R.id.viewpager_ad_item_login));
        Intent push = shadowOf(login).getNextStartedActivity();
        assertEquals(AppPushActivity.class.getName(), push.getComponent().getClassName());
        assertEquals("http://example.com", push.getStringExtra("d"));
        VideoJobs.tap(login.findViewById(R.id.login_phone_button));
        assertEquals(LoginPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
        VideoJobs.tap(login.findViewById(R.id.agree_text_button));
        assertEquals(InternalBrowserActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** With no server the login request ends in its failure path: nobody is signed in, the screen stays. */
    @Test
    public void signInWithoutServerEndsInFailureMessage() throws Exception {
        StartPath.createApplication();
        LoginActivity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
        final LoginPasswordActivity screen = openPhoneSignIn(login, "13800138000", "secret12");

        VideoJobs.tap(screen.findViewById(R.id.login_button));

        // the request's waiting dialog closes when its answer has been handled
        assertTrue(SocialScreens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog
                && !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(Application.isMemberLoggedIn());
        assertFalse(screen.isFinishing());
    }

    /** A phone number that is not 11 digits starting with 1 is refused before anything is sent. */
    @Test
    public void malformedPhoneIsRefusedBeforeSending() {
        StartPath.createApplication();
        LoginActivity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
        LoginPasswordActivity screen = openPhoneSignIn(login, "2380013800", "secret12");

        VideoJobs.tap(screen.findViewById(R.id.login_button));

        assertEquals(screen.getString(R.string.phone_number_error_text), SocialScreens.latestToastText());
    }
}
