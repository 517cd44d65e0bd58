package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xkxlibrary.activity.VideoPlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import server.FinancePaths;
import server.StandInServer;
import server.WalletPaths;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.OrderConfirmActivity;
import tv.garvoza.play.view.finance.CourseInfoView;
import unnamed.InsufficientBalanceDialog;

/** A paid course live, through the app's screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveCourseTest {

    @After
    public void signOut() {
        ((Application) Application.getInstance()).clearLoginUser();
        MemberBean.logout();
    }

    /**
     * A's live is sold as a course (the test marks it: 10 coins, or 30 for the seller's 30-day package, no
     * free preview); B, following A, enters it: the room shows the course and asks B to buy it. B's finger
     * taps the panel's 购买课程: on the order, which offers the package first, 确认支付 is refused with 0
     * coins. Back in the room, 确定 opens the order again; the finger picks this session (单节), which
     * goes through once the test credits B, and the room opens the course.
     */
    @Test
    public void courseIsBoughtOnceTheViewerIsCredited() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        String scid = LivePhone.liveThenFollower(server, "13800138601", "13800138602", "secret12");
        FinancePaths.course(server.store, scid, 10, 30, 0);

        VideoPlayActivity room = LivePhone.enterFollowed();
        CourseInfoView course = (CourseInfoView) room.findViewById(R.id.course_info_view);
        View ok = room.findViewById(R.id.tv_ok);
        assertTrue(LivePhone.waitFor(20, () -> course.getVisibility() == View.VISIBLE && ok.isShown()));
        LivePhone.tap(room.findViewById(R.id.btn_buy_course));
        OrderConfirmActivity order = LivePhone.next(room, OrderConfirmActivity.class);
        View pay = order.findViewById(R.id.btnSurePay);
        assertTrue(LivePhone.waitFor(20, () -> pay.getHeight() > 0 && order.findViewById(R.id.cb_month_select).isSelected()));
        // the order's title bar reads 购买课程, light on the bar's own ground
        View bar = order.findViewById(R.id.header_view);
        TextView title = VideoJobs.text(bar, "购买课程");
        assertTrue(title != null && bar.getBackground() instanceof ColorDrawable);
        assertTrue(Math.abs(Color.luminance(title.getCurrentTextColor()) - Color.luminance(((ColorDrawable) bar.getBackground()).getColor())) > 0.5f);
        // 确认支付's white word reads on its ground (contrast ratio 3 or more); the picked 包月 stands apart from 单节
        float word = Color.luminance(((TextView) pay).getCurrentTextColor());
        float ground = Color.luminance(((GradientDrawable) pay.getBackground().getCurrent()).getColor().getDefaultColor());
        assertTrue((Math.max(word, ground) + 0.05f) / (Math.min(word, ground) + 0.05f) >= 3f);
        int picked = ((GradientDrawable) order.findViewById(R.id.cb_month_select).getBackground().getCurrent()).getColor().getDefaultColor();
        int other = ((GradientDrawable) order.findViewById(R.id.cb_once_select).getBackground().getCurrent()).getColor().getDefaultColor();
        assertTrue(Math.abs(Color.red(picked) - Color.red(other)) + Math.abs(Color.green(picked) - Color.green(other)) + Math.abs(Color.blue(picked) - Color.blue(other)) > 96);
        VideoJobs.tap(pay);
        assertTrue(LivePhone.waitFor(20, () -> ShadowDialog.getLatestDialog() instanceof InsufficientBalanceDialog));
        ShadowDialog.getLatestDialog().dismiss();
        order.onBackPressed();

        LivePhone.tap(ok);
        OrderConfirmActivity once = LivePhone.next(room, OrderConfirmActivity.class);
        View payOnce = once.findViewById(R.id.btnSurePay);
        assertTrue(LivePhone.waitFor(20, () -> payOnce.getHeight() > 0));
        LivePhone.tap(once.findViewById(R.id.cb_once_select));
        TextView price = (TextView) once.findViewById(R.id.tv_price_text);
        assertTrue(LivePhone.waitFor(20, () -> price.getText().toString().equals("10金币")));
        WalletPaths.credit(server.store, Application.currentMember.memberid, 10);
        VideoJobs.tap(payOnce);
        assertTrue(LivePhone.waitFor(20, once::isFinishing));
        assertEquals(200, shadowOf(once).getResultCode());
        assertEquals(0, server.store.rows("wallet").get(Application.currentMember.memberid).get("goldcoin").getAsLong());
        shadowOf(room).receiveResult(once.getIntent(), shadowOf(once).getResultCode(), shadowOf(once).getResultIntent());
        assertTrue(SocialScreens.toastShown("购买本场成功"));
        assertTrue(course.isPreview());
        assertEquals(View.VISIBLE, room.findViewById(R.id.chat_layout).getVisibility());
    }
}
