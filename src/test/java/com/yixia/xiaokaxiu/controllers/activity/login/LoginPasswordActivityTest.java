package com.yixia.xiaokaxiu.controllers.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import unnamed.LoadingDialog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginPasswordActivityTest {

    @Before
    public void startApp() {
        StartPath.createApplication();
    }

    /** The login dialog's phone option opens the phone-and-password screen. */
    @Test
    public void loginDialogPhoneOptionOpensPasswordScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.login_phone_button_normal).performClick();

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginPasswordActivity.class.getName(), next.getComponent().getClassName());
    }

    /** WeChat sign-in on a device without WeChat stops with the code's own notice. */
    @Test
    public void weixinSignInWithoutWeixinSaysItIsMissing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.login_weixin_button_normal).performClick();

        assertEquals(login.getString(R.string.sns_weixin_uninstall), SocialScreens.latestToastText());
        assertFalse(login.isFinishing());
    }

    /** With no server the login request ends in its failure path: nobody is signed in, the screen stays. */
    @Test
    public void signInWithoutServerEndsInFailureMessage() throws Exception {
        final LoginPasswordActivity screen = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.phone_textview)).setText("13800138000");
        ((EditText) screen.findViewById(R.id.password_textview)).setText("secret12");

        screen.findViewById(R.id.login_button).performClick();

        // the request's waiting dialog closes when its answer has been handled
        assertTrue(SocialScreens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog
                && !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(Application.isMemberLoggedIn());
        assertFalse(screen.isFinishing());
    }

    /** A phone number that is not 11 digits starting with 1 is refused before anything is sent. */
    @Test
    public void malformedPhoneIsRefusedBeforeSending() {
        LoginPasswordActivity screen = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.phone_textview)).setText("2380013800");
        ((EditText) screen.findViewById(R.id.password_textview)).setText("secret12");

        screen.findViewById(R.id.login_button).performClick();

        assertEquals(screen.getString(R.string.phone_number_error_text), SocialScreens.latestToastText());
    }
}
