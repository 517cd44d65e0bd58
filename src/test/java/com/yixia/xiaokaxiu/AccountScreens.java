package com.yixia.xiaokaxiu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.xiaokaxiu.controllers.activity.login.CheckPhoneActivity;
import com.yixia.xiaokaxiu.controllers.activity.login.EditUserInfoActivity;
import com.yixia.xiaokaxiu.controllers.activity.login.LoginPasswordActivity;
import com.yixia.xiaokaxiu.controllers.activity.login.UpdateUserActivity;
import com.yixia.xiaokaxiu.model.MemberModel;

import com.facebook.drawee.view.SimpleDraweeView;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.StandInServer;

import unnamed.AttentionRequest;
import unnamed.CommonUtils;
import unnamed.HttpRequest;
import unnamed.RegisterRequest;
import unnamed.RequestState;

/**
 * For the account tests against the server stand-in: the screens a member registers (with the
 * SMS code read from the stand-in's log), completes its profile and signs in on.
 */
public final class AccountScreens {

    private AccountScreens() {
    }

    /** Registers from the phone register screen and completes the profile page it opens; the member is then signed in. */
    public static void register(StandInServer server, String phone, String password, String nickname) throws Exception {
        CheckPhoneActivity form = Robolectric.buildActivity(CheckPhoneActivity.class).setup().get();
        View boxes = form.getWindow().getDecorView();
        VideoJobs.field(boxes, "手机号").setText(phone);
        VideoJobs.tap(form.findViewById(R.id.send_auth_code));
        String[] code = new String[1];
        assertTrue(SocialScreens.idleUntil(() -> (code[0] = smsCode(server, phone)) != null));
        // a second on, the button counts down on its grey, and the count reads there
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView countdown = (TextView) form.findViewById(R.id.send_auth_code);
        assertTrue(countdown.isShown() && countdown.getText().toString().matches("\\d+秒后重发"));
        int ground = ((GradientDrawable) countdown.getBackground()).getColor().getDefaultColor();
        assertTrue(Math.abs(Color.luminance(countdown.getCurrentTextColor()) - Color.luminance(ground)) > 0.5f);
        VideoJobs.field(boxes, "验证码").setText(code[0]);
        VideoJobs.field(boxes, "密码").setText(password);
        VideoJobs.tap(form.findViewById(R.id.regist));
        Intent[] next = new Intent[1];
        assertTrue(SocialScreens.idleUntil(() -> (next[0] = shadowOf(form).getNextStartedActivity()) != null));

        UpdateUserActivity profile = Robolectric.buildActivity(UpdateUserActivity.class, next[0]).setup().get();
        editNickname(profile, nickname);
        // a finger picks the birthday (确定 over the wheels) and saves
        VideoJobs.tap(profile.findViewById(R.id.choose_birthday));
        VideoJobs.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sure));
        VideoJobs.tap(profile.findViewById(R.id.bt_top_nav_right));
        assertTrue(SocialScreens.idleUntil(profile::isFinishing));
    }

    /** 小明 (13800000001, secret1) with one fan, 小红 (13800000002, secret2), signed in again as 小明; returns 小红's member id. */
    public static long signInWithAFan(StandInServer server) throws Exception {
        register(server, "13800000001", "secret1", "小明");
        long me = Application.currentMember.memberid;
        ((Application) Application.getInstance()).logout();
        register(server, "13800000002", "secret2", "小红");
        long fan = Application.currentMember.memberid;
        send(new AttentionRequest(), new HashMap<String, String>(Collections.singletonMap("friendids", String.valueOf(me))));
        ((Application) Application.getInstance()).logout();
        assertTrue(SocialScreens.idleUntil(signIn("13800000001", "secret1")::isFinishing));
        return fan;
    }

    /** Types a nickname on the edit page the profile page opens and hands it back. */
    public static void editNickname(Activity profile, String nickname) {
        VideoJobs.tap(profile.findViewById(R.id.nick_name));
        Intent open = shadowOf(profile).getNextStartedActivity();
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, open).setup().get();
        ((EditText) edit.findViewById(R.id.user_edit_desc)).setText(nickname);
        VideoJobs.tap(edit.findViewById(R.id.bt_top_nav_right));
        ShadowActivity shadow = shadowOf(edit);
        shadowOf(profile).receiveResult(open, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Signs in on the phone-and-password screen; returns the screen (it finishes once signed in). */
    public static LoginPasswordActivity signIn(String phone, String password) {
        LoginPasswordActivity screen = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        // laid out with its first frame (after a live room the display draws only as the clock goes on)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        typeSignIn(screen, phone, password);
        VideoJobs.tap(screen.findViewById(R.id.login_button));
        return screen;
    }

    /** Types the number and the password into the boxes their hints name, the number's box standing above the password's and the password's hiding what is typed. */
    public static void typeSignIn(LoginPasswordActivity screen, String phone, String password) {
        EditText phoneBox = VideoJobs.field(screen.getWindow().getDecorView(), "手机号");
        EditText passwordBox = VideoJobs.field(screen.getWindow().getDecorView(), "密码");
        int[] phoneAt = new int[2];
        int[] passwordAt = new int[2];
        phoneBox.getLocationOnScreen(phoneAt);
        passwordBox.getLocationOnScreen(passwordAt);
        assertTrue("the phone's box stands below the password's", phoneAt[1] < passwordAt[1]);
        assertTrue("the password's box shows what is typed", passwordBox.getTransformationMethod() instanceof PasswordTransformationMethod);
        phoneBox.setText(phone);
        passwordBox.setText(password);
    }

    /** The last SMS code the stand-in's log shows for this phone, or null. */
    public static String smsCode(StandInServer server, String phone) {
        String code = null;
        for (String line : server.logLines()) {
            if (line.startsWith("SMS code for " + phone + ": ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    /** Signs up a new member with QQ, as the register page does for a new QQ account (QQ itself is not installed here), and signs it in: it has no phone. */
    public static void signUpWithQQ() {
        Map<String, String> qq = new HashMap<String, String>();
        qq.put("method", "register");
        qq.put("type", "1");
        qq.put("_field", CommonUtils.encryptOpenIdParams("qq-openid", "qq-token"));
        qq.put("nick", "阿寅");
        Application.saveMember((MemberModel) ((Map<?, ?>) send(new RegisterRequest(), qq).payload).get("member"));
    }

    /** Sends one of the app's own requests as its screen does and returns its result (for a step a test starts from). */
    public static RequestState send(HttpRequest request, Map<String, String> params) {
        request.send(new HttpRequest.ResponseListener() {
            @Override
            public void onRequestResult(HttpRequest request, RequestState response) {
            }

            @Override
            public void onRequestDone(HttpRequest request) {
            }
        }, params).run();
        return request.response;
    }

    /** Whether an image view was last set to this URL. */
    public static boolean shows(SimpleDraweeView image, String url) {
        return image.getController() != null && image.getController().toString().contains(url);
    }

    /** Opens the main screen's settings as a finger does: the top bar's menu button, then 设置 in the left menu. */
    public static void openSettings(Activity main) {
        VideoJobs.tap(main.findViewById(R.id.ibt_top_nav_left));
        VideoJobs.tap(((com.yixia.xiaokaxiu.view.menu.LeftMenuList) main.findViewById(R.id.left_fragment_index)).menuLayouts.get("left_menu_setting"));
    }

    /** Taps this row of the main screen's settings and opens the screen it starts, with the intent it starts it with. */
    public static <T extends Activity> T openFromSettings(Activity main, int row, Class<T> screen) {
        VideoJobs.tap(main.findViewById(row));
        Intent open = shadowOf(main).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(screen, open).setup().get();
    }
}
