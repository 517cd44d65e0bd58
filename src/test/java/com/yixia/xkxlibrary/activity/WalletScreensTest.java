package com.yixia.xkxlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.YApplication;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.view.VideoContentGiftsViewTest;
import com.yixia.xkxlibrary.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import server.WalletPaths;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;

/** The wallet screens against the server stand-in, reached by a finger on the own page's diamond row (the page from the left menu's avatar). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class WalletScreensTest {

    @After
    public void logOut() {
        WalletBean.localWallet = 0;
        YApplication.saveMember(new MemberModel());
        MemberBean.login(new MemberBean());
    }

    /** A member the stand-in knows (as if registered with this phone); returns its id. */
    public static long member(StandInServer server, String nickname, String mobile) {
        JsonObject row = new JsonParser().parse("{avatar:'',desc:'',sex:0,birthday:0,constellation:'',mtype:'0',integral:'',"
                + "location:'',ext:{},private:{}}").getAsJsonObject();
        row.addProperty("nickname", nickname);
        row.addProperty("mobile", mobile);
        long id = server.store.insert("member", "memberid", row);
        server.store.tokens.put("token" + id, id);
        return id;
    }

    /** Signs the member in on this device, as the app holds a signed-in member (main app and live library). */
    public static void signIn(StandInServer server, long id) {
        JsonObject row = server.store.rows("member").get(id);
        MemberModel member = new MemberModel();
        member.memberid = id;
        member.nickname = row.get("nickname").getAsString();
        member.accesstoken = "token" + id;
        YApplication.saveMember(member);
        MemberBean bean = new MemberBean();
        bean.setMemberid(id);
        bean.setNickname(member.nickname);
        bean.setAccesstoken(member.accesstoken);
        bean.setMobile(row.get("mobile").getAsString());
        MemberBean.login(bean);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        assertTrue(SocialScreens.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /**
     * A's wallet shows the gift B sent (coins credited by the test), the seeded coin products (top-up stops at
     * the empty Alipay settings), and a withdrawal with the bound phone's SMS code in the records.
     */
    @Test
    public void walletShowsBalanceProductsAndRecords() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        VideoModel video = new VideoModel();
        video.videoid = 7;
        video.memberid = member(server, "A", "13800001111");
        long b = member(server, "B", "13800002222");
        signIn(server, b);
        WalletPaths.credit(server.store, b, 10);
        View sent = VideoContentGiftsViewTest.sendFirstGift(Robolectric.buildActivity(Activity.class).setup().get(), video, "10金币");
        assertTrue(SocialScreens.idleUntil(() -> "sent".equals(sent.getTag())));
        signIn(server, video.memberid);

        PersonalHomepageActivity profile = VideoJobs.openOwnPage(Robolectric.buildActivity(MainActivity.class).setup().get(), com.yixia.xiaokaxiu.R.id.logo);
        VideoJobs.tap(profile.findViewById(com.yixia.xiaokaxiu.R.id.user_diamond_lay));
        AccountActivity wallet = next(next(profile, LinkYzbActivity.class), AccountActivity.class);
        assertTrue(SocialScreens.idleUntil(() -> text(wallet, R.id.account_diamond_tv).equals("10")));
        assertEquals("0", text(wallet, R.id.account_coin_tv));
        assertEquals("¥1.0", text(wallet, R.id.account_cash_tv));

        VideoJobs.tap(wallet.findViewById(R.id.account_recharge_rmb));
        PayActivity pay = next(wallet, PayActivity.class);
        RecyclerView products = (RecyclerView) pay.findViewById(android.R.id.list);
        // the three seeded products and the list's footer
        assertTrue(SocialScreens.idleUntil(() -> products.getAdapter().getItemCount() == 4));
        products.measure(0, 0);
        products.layout(0, 0, 480, 800);
        VideoJobs.tap(products.getChildAt(0));
        assertTrue(SocialScreens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        assertEquals("需要配置PARTNER | RSA_PRIVATE| SELLER", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        VideoJobs.tap(wallet.findViewById(R.id.account_rmb_cash));
        GetMoneyActivity getMoney = next(wallet, GetMoneyActivity.class);
        VideoJobs.tap(getMoney.findViewById(R.id.btn_toalipay));
        GetMoneyToAliPay alipay = next(getMoney, GetMoneyToAliPay.class);
        assertTrue(SocialScreens.idleUntil(() -> text(alipay, R.id.tv_hint).equals("今日可提现：1")));
        // 提现 shows before the form is filled, on its unselected ground, and reads there
        TextView withdraw = (TextView) alipay.findViewById(R.id.btn_getmoney);
        assertTrue(withdraw.isShown() && "提现".equals(withdraw.getText().toString()));
        int ground = ((GradientDrawable) withdraw.getBackground().getCurrent()).getColor().getDefaultColor();
        assertTrue(Math.abs(Color.luminance(withdraw.getCurrentTextColor()) - Color.luminance(ground)) > 0.5f);
        VideoJobs.tap(alipay.findViewById(R.id.sms_verify_tv));
        String[] code = new String[1];
        assertTrue(SocialScreens.idleUntil(() -> (code[0] = AccountScreens.smsCode(server, "13800001111")) != null));
        ((EditText) alipay.findViewById(R.id.et_name)).setText("A");
        ((EditText) alipay.findViewById(R.id.et_account)).setText("a@example.com");
        ((EditText) alipay.findViewById(R.id.sms_verify_et)).setText(code[0]);
        ((EditText) alipay.findViewById(R.id.et_num)).setText("1");
        VideoJobs.tap(alipay.findViewById(R.id.btn_getmoney));
        assertTrue(SocialScreens.idleUntil(alipay::isFinishing));

        CashRecordsActivity records = Robolectric.buildActivity(CashRecordsActivity.class).setup().get();
        assertTrue(SocialScreens.idleUntil(() -> text(records, R.id.cash_record_tv).equals("1元")));
    }

    /**
     * A member who signed up with QQ (no phone) taps 提现's 支付宝 and is sent to bind a phone: an empty code is
     * refused, the code the stand-in sent binds the number.
     */
    @Test
    public void withdrawalWithoutPhoneBindsOne() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.signUpWithQQ();
        JsonObject row = server.store.rows("member").get(Application.currentMember.memberid);

        PersonalHomepageActivity profile = VideoJobs.openOwnPage(Robolectric.buildActivity(MainActivity.class).setup().get(), com.yixia.xiaokaxiu.R.id.logo);
        VideoJobs.tap(profile.findViewById(com.yixia.xiaokaxiu.R.id.user_diamond_lay));
        AccountActivity wallet = next(next(profile, LinkYzbActivity.class), AccountActivity.class);
        VideoJobs.tap(wallet.findViewById(R.id.account_rmb_cash));
        GetMoneyActivity getMoney = next(wallet, GetMoneyActivity.class);
        VideoJobs.tap(getMoney.findViewById(R.id.btn_toalipay));
        RegisterByPhoneActivity bind = next(getMoney, RegisterByPhoneActivity.class);
        assertTrue(bind.getIntent().getBooleanExtra("isBind", false));

        ((EditText) bind.findViewById(R.id.phone_edit)).setText("13800003333");
        VideoJobs.tap(bind.findViewById(R.id.send_security_code_btn));
        String[] code = new String[1];
        assertTrue(SocialScreens.idleUntil(() -> (code[0] = AccountScreens.smsCode(server, "13800003333")) != null));
        assertTrue(SocialScreens.idleUntil(() -> SocialScreens.toastShown("验证码已发送")));
        VideoJobs.tap(bind.findViewById(R.id.register_btn));
        assertTrue(SocialScreens.toastShown("验证码不能为空"));
        assertEquals("", row.get("mobile").getAsString());
        ((EditText) bind.findViewById(R.id.security_code_edit)).setText(code[0]);
        VideoJobs.tap(bind.findViewById(R.id.register_btn));
        assertTrue(SocialScreens.idleUntil(bind::isFinishing));
        assertEquals("13800003333", row.get("mobile").getAsString());
    }
}
