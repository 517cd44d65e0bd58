package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
     * free preview); B, following A, enters it: the room shows the course and asks B to buy it; on the order,
     * which offers the package first, B's finger picks this session; 确认支付 is refused with 0 coins and goes
     * through once the test credits B, and the room opens the course.
     */
    @Test
    public void courseIsBoughtOnceTheViewerIsCredited() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        String scid = LivePhone.liveThenFollower(server, "13800138601", "13800138602", "secret12");
        FinancePaths.course(server.store, scid, 10, 30, 0);

        VideoPlayActivity room = LivePhone.enterFollowed();
        CourseInfoView course = (CourseInfoView) room.findViewById(R.id.course_info_view);
        View buy = room.findViewById(R.id.tv_ok);
        assertTrue(LivePhone.waitFor(20, () -> course.getVisibility() == View.VISIBLE && buy.isShown()));
        buy.performClick();
        OrderConfirmActivity order = LivePhone.next(room, OrderConfirmActivity.class);
        View pay = order.findViewById(R.id.btnSurePay);
        // the order offers this session or the 30-day package, the package chosen; a finger picks this session
        assertTrue(LivePhone.waitFor(20, () -> pay.getHeight() > 0 && order.findViewById(R.id.cb_month_select).isSelected()));
        VideoJobs.tap(order.findViewById(R.id.cb_once_select));
        TextView price = (TextView) order.findViewById(R.id.tv_price_text);
        assertTrue(LivePhone.waitFor(20, () -> price.getText().toString().equals("10金币")));
        VideoJobs.tap(pay);
        assertTrue(LivePhone.waitFor(20, () -> ShadowDialog.getLatestDialog() instanceof InsufficientBalanceDialog));
        ShadowDialog.getLatestDialog().dismiss();

        WalletPaths.credit(server.store, Application.currentMember.memberid, 10);
        VideoJobs.tap(pay);
        assertTrue(LivePhone.waitFor(20, order::isFinishing));
        assertEquals(200, shadowOf(order).getResultCode());
        assertEquals(0, server.store.rows("wallet").get(Application.currentMember.memberid).get("goldcoin").getAsLong());
        shadowOf(room).receiveResult(order.getIntent(), shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
        assertTrue(SocialScreens.toastShown("购买本场成功"));
        assertTrue(course.isPreview());
        assertEquals(View.VISIBLE, room.findViewById(R.id.chat_layout).getVisibility());
    }
}
