package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.controllers.activity.live.ShareYizhiboPopActivity;
import com.yixia.xkxlibrary.activity.AccountActivity;
import com.yixia.xkxlibrary.activity.LinkYzbActivity;
import com.yixia.xkxlibrary.activity.VideoPlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StandInServer;
import server.WalletPaths;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;

/** A gift in a live room, through the app's screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveGiftTest {

    @After
    public void signOut() {
        ((Application) Application.getInstance()).clearLoginUser();
        MemberBean.logout();
        WalletBean.localWallet = 0;
    }

    /** B, following A, enters A's live from the following-live list, opens the room's gift panel and picks the first gift. */
    private static VideoPlayActivity enterAndPickGift() throws Exception {
        VideoPlayActivity room = LivePhone.enterFollowed();
        // the chat's send row shows only while the keyboard is up: a finger on 礼物 opens the panel
        LivePhone.tap(room.findViewById(tv.garvoza.play.R.id.btn_gift));
        assertTrue(LivePhone.waitFor(20, () -> room.findViewById(tv.garvoza.play.R.id.gift_grid) != null
                && ((GridView) room.findViewById(tv.garvoza.play.R.id.gift_grid)).getAdapter().getCount() == 3));
        GridView gifts = (GridView) room.findViewById(tv.garvoza.play.R.id.gift_grid);
        // a finger on the first gift; the grid picks it once the press has shown (within the tap's frame)
        LivePhone.tap(gifts.getChildAt(0));
        return room;
    }

    /** A's live titled "100%原唱": the share sheet B's 分享 opens gets the server's text with A's nickname and the title as typed. */
    @Test
    public void shareTextKeepsAPercentSignOfTheTitle() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        String scid = LivePhone.liveThenFollower(server, "13800138311", "13800138312", "secret12");
        server.store.where("live", "scid", scid).get(0).addProperty("title", "100%原唱");

        VideoPlayActivity room = LivePhone.enterFollowed();
        String text = "主播甲正在直播：100%原唱 " + server.url() + "/live/share/" + scid;
        assertTrue(LivePhone.waitFor(20, () -> {
            LivePhone.tap(room.findViewById(tv.garvoza.play.R.id.btn_share));
            return text.equals(shadowOf(room).getNextStartedActivity().getStringExtra("weibo_tv"));
        }));
    }

    /**
     * B's gift in A's live (礼物 tapped by finger, as are 分享, which opens the share sheet, and the
     * comment B sends) is refused for want of coins; once the test credits B's wallet it goes
     * through: B's balance drops by its price and A's wallet shows the diamonds.
     */
    @Test
    public void giftGoesThroughOnceTheViewerIsCredited() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        // A's phone goes on with the live; this process (one chat connection) becomes B's phone
        LivePhone.liveThenFollower(server, "13800138301", "13800138302", "secret12");

        VideoPlayActivity room = enterAndPickGift();
        TextView coins = (TextView) room.findViewById(tv.garvoza.play.R.id.gift_gold_coin);
        LivePhone.tap(room.findViewById(tv.garvoza.play.R.id.gift_send));
        assertTrue(LivePhone.waitFor(20, () -> SocialScreens.toastShown("金币不足")));
        WalletPaths.credit(server.store, Application.currentMember.memberid, 15);
        // a finger above the panel closes it; 分享 opens the share sheet
        View panel = (View) room.findViewById(tv.garvoza.play.R.id.gift_grid).getParent();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            room.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, panel.getTop() / 2, 0));
        }
        LivePhone.tap(room.findViewById(tv.garvoza.play.R.id.btn_share));
        assertTrue(LivePhone.waitFor(20, () -> shadowOf(room).peekNextStartedActivity() != null));
        assertEquals(ShareYizhiboPopActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        // B comments: the keyboard's opening reloads the room's balance, which 礼物 shows
        LivePhone.comment(room, "送你礼物");
        assertTrue(LivePhone.waitFor(20, () -> LivePhone.chat(room).contains("送你礼物") && WalletBean.localWallet == 15));
        LivePhone.tap(room.findViewById(tv.garvoza.play.R.id.btn_gift));
        assertTrue(LivePhone.waitFor(20, () -> coins.isShown() && coins.getText().toString().equals("15")));
        LivePhone.tap(room.findViewById(tv.garvoza.play.R.id.gift_send));
        assertTrue(LivePhone.waitFor(20, () -> coins.getText().toString().equals("5")));

        assertTrue(LivePhone.waitFor(20, AccountScreens.signIn("13800138301", "secret12")::isFinishing));
        Intent fromProfile = new Intent(Application.getInstance(), LinkYzbActivity.class).setAction("sdk_push_action")
                .putExtra("t", "0").putExtra("memberid", "" + Application.currentMember.memberid).putExtra("did", "device")
                .putExtra("accesstoken", Application.currentMember.accesstoken);
        LinkYzbActivity link = Robolectric.buildActivity(LinkYzbActivity.class, fromProfile).setup().get();
        assertTrue(LivePhone.waitFor(20, () -> shadowOf(link).peekNextStartedActivity() != null));
        AccountActivity wallet = LivePhone.next(link, AccountActivity.class);
        TextView diamonds = (TextView) wallet.findViewById(com.yixia.xkxlibrary.R.id.account_diamond_tv);
        assertTrue(LivePhone.waitFor(20, () -> diamonds.getText().toString().equals("10")));
    }
}
