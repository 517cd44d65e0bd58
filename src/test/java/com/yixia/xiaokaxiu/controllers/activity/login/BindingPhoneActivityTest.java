package com.yixia.xiaokaxiu.controllers.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class BindingPhoneActivityTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    /**
     * A member who signed up with QQ binds a phone from the settings' 绑定手机号: the country picked
     * from the stand-in's list sets the dialing code, and 完成绑定 binds the number with the code sent
     * to it; the settings then show it.
     */
    @Test
    public void boundPhoneFromTheSettingsIsKept() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.signUpWithQQ();
        long member = Application.currentMember.memberid;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountScreens.openSettings(main);
        BindingPhoneActivity bind = AccountScreens.openFromSettings(main, R.id.bangding_phone_rl, BindingPhoneActivity.class);
        assertEquals("FROM_SETTING", bind.getIntent().getStringExtra("FROM_SETTING"));

        VideoJobs.tap(bind.findViewById(R.id.choose_country));
        ShadowActivity.IntentForResult chooserOpen = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(ChooseCountryActivity.class.getName(), chooserOpen.intent.getComponent().getClassName());
        ChooseCountryActivity chooser = Robolectric.buildActivity(ChooseCountryActivity.class, chooserOpen.intent).setup().get();
        RecyclerView list = (RecyclerView) chooser.findViewById(R.id.rv_course_list);
        TextView[] hongKong = new TextView[1];
        assertTrue(SocialScreens.idleUntil(() -> (hongKong[0] = VideoJobs.text(list, "中国香港")) != null));
        VideoJobs.tap(hongKong[0]);
        assertEquals(10000, shadowOf(chooser).getResultCode());
        shadowOf(bind).receiveResult(chooserOpen.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("+852", ((TextView) bind.findViewById(R.id.area_code)).getText().toString());

        ((EditText) bind.findViewById(R.id.phone_number)).setText("13800138030");
        VideoJobs.tap(bind.findViewById(R.id.send_auth_code));
        String[] code = new String[1];
        assertTrue(SocialScreens.idleUntil(() -> (code[0] = AccountScreens.smsCode(server, "13800138030")) != null));
        assertTrue(SocialScreens.idleUntil(() -> SocialScreens.toastShown("验证码已发送")));
        ((EditText) bind.findViewById(R.id.auth_code)).setText(code[0]);
        VideoJobs.tap(bind.findViewById(R.id.ok_btn));

        assertTrue(SocialScreens.idleUntil(bind::isFinishing));
        assertEquals("绑定成功", SocialScreens.latestToastText());
        assertEquals("13800138030", server.store.rows("member").get(member).get("mobile").getAsString());
        assertEquals("13800138030", ((TextView) main.findViewById(R.id.bangding_phone_num)).getText().toString());
    }

    /** A country group without entries in the stand-in's list leaves the countries of the groups after it in the chooser. */
    @Test
    public void emptyCountryGroupKeepsTheOthersListed() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        JsonArray groups = new JsonArray();
        groups.add(new JsonParser().parse("{sort:'B',list:[]}"));
        groups.addAll(server.store.seedList("countries"));
        server.store.seed.add("countries", groups);

        ChooseCountryActivity chooser = Robolectric.buildActivity(ChooseCountryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) chooser.findViewById(R.id.rv_course_list);
        assertTrue(SocialScreens.idleUntil(() -> list.getAdapter().getItemCount() > 0));
    }
}
