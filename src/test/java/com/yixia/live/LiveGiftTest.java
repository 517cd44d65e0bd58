package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.controllers.activity.live.LiveAttentionListActivity;
import com.yixia.xkxlibrary.activity.AccountActivity;
import com.yixia.xkxlibrary.activity.LinkYzbActivity;
import com.yixia.xkxlibrary.activity.VideoPlayActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;

import server.StandInServer;
import server.WalletPaths;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import unnamed.LiveChatFragment;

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
        LiveAttentionListActivity following = Robolectric.buildActivity(LiveAttentionListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView list = (ListView) following.findViewById(R.id.live_list);
        ListAdapter lives = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertTrue(LivePhone.waitFor(20, () -> lives.getCount() == 1));
        // the room's free-gift button animates without end: frames are drawn only as the clock goes on
        ShadowChoreographer.setPaused(true);
        lives.getView(0, null, list).findViewById(R.id.tab_live_lay0).performClick();
        VideoPlayActivity room = LivePhone.next(following, VideoPlayActivity.class);
        assertTrue(LivePhone.waitFor(20, () -> room.findViewById(tv.garvoza.play.R.id.btn_gift) != null));
        room.findViewById(tv.garvoza.play.R.id.btn_gift).performClick();
        GridView gifts = (GridView) room.findViewById(tv.garvoza.play.R.id.gift_grid);
        assertTrue(LivePhone.waitFor(20, () -> gifts.getAdapter().getCount() == 3));
        gifts.performItemClick(null, 0, gifts.getAdapter().getItemId(0));
        return room;
    }

    /**
     * B's gift in A's live is refused for want of coins; once the test credits B's wallet it goes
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
        room.findViewById(tv.garvoza.play.R.id.gift_send).performClick();
        assertTrue(SocialScreens.toastShown("金币不足"));
        WalletPaths.credit(server.store, Application.currentMember.memberid, 15);
        // B starts a comment: the keyboard opening reloads the room's balance (Robolectric raises no
        // keyboard, so the test makes the keyboard watcher's call); the gift button shows it
        ((LiveChatFragment) room.getSupportFragmentManager().findFragmentById(tv.garvoza.play.R.id.chat_layout)).updateInputLayout(false, 0);
        assertTrue(LivePhone.waitFor(20, () -> room.findViewById(tv.garvoza.play.R.id.btn_gift).performClick() && coins.getText().toString().equals("15")));
        room.findViewById(tv.garvoza.play.R.id.gift_send).performClick();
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
