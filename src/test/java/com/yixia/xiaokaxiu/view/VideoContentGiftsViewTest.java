package com.yixia.xiaokaxiu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.live.GuardianListActivity;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.controllers.activity.video.VideoReceivedGiftActivity;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xkxlibrary.activity.WalletScreensTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
import tv.garvoza.play.bean.GiftBean;
import unnamed.DataCache;
import unnamed.GiftCache;
import unnamed.GiftListRequest;

/** J13: the gift panel lays out its gifts and refuses a gift the coin balance cannot pay for and takes no coins. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VideoContentGiftsViewTest {

    @After
    public void logOut() {
        MemberBean.getInstance().setMemberid(0);
        WalletBean.localWallet = 0;
        DataCache.getInstance().remove("KEY_LOGIN_USER");
    }

    @Test
    public void giftDearerThanTheBalanceIsRefused() throws Exception {
        StartPath.createApplication();
        MemberModel member = new MemberModel();
        member.memberid = 1;
        DataCache.getInstance().putObject("KEY_LOGIN_USER", member);
        MemberBean.getInstance().setMemberid(1);
        GiftBean gift = new GiftBean();
        gift.setGiftid(3);
        gift.setGoldcoin(10);
        List<GiftBean> gifts = new ArrayList<GiftBean>();
        gifts.add(gift);
        GiftCache.saveGifts(gifts, "gift_list");
        for (int i = 0; i < 100 && GiftCache.loadGifts("gift_list").isEmpty(); i++) {
            Thread.sleep(50);
        }
        WalletBean.localWallet = 5;
        VideoModel video = new VideoModel();
        video.videoid = 7;
        video.memberid = 9;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        VideoContentGiftsView panel = new VideoContentGiftsView(host, video);
        // shown and laid out as on the video page, its gifts in the pager's first page
        host.setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) panel.findViewById(R.id.gift_gridview_view);
        assertEquals(View.GONE, panel.findViewById(R.id.gold_coin_not_enough_lay).getVisibility());
        VideoJobs.tap(grid.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        VideoJobs.tap(panel.findViewById(R.id.send_gift_btn));

        assertEquals(View.VISIBLE, panel.findViewById(R.id.gold_coin_not_enough_lay).getVisibility());
        assertEquals(5, WalletBean.localWallet);
    }

    /** Opens the panel on the video as the detail page does, waits for the wallet, picks the first gift and sends it (tag "sent" once paid). */
    public static VideoContentGiftsView sendFirstGift(Activity host, VideoModel video, String balance) throws Exception {
        GiftListRequest.lastRequestTime = 0;
        VideoContentGiftsView panel = new VideoContentGiftsView(host, video);
        host.setContentView(panel);
        TextView coins = (TextView) panel.findViewById(R.id.goldCoin_value);
        assertTrue(SocialScreens.idleUntil(() -> panel.hasGifts() && coins.getText().toString().equals(balance)));
        GridView grid = (GridView) panel.findViewById(R.id.gift_gridview_view);
        assertTrue(SocialScreens.idleUntil(() -> grid.getChildCount() > 0));
        VideoJobs.tap(grid.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        panel.setOnSendGiftListener((cost, gift) -> panel.setTag("sent"));
        VideoJobs.tap(panel.findViewById(R.id.send_gift_btn));
        return panel;
    }

    /** Against the stand-in: B's gift on A's video is refused for want of coins; once the test credits B it goes through and the video's gift list shows it. */
    @Test
    public void giftGoesThroughOnceTheWalletIsCredited() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        VideoModel video = new VideoModel();
        video.videoid = 7;
        video.memberid = WalletScreensTest.member(server, "A", "13800001111");
        long b = WalletScreensTest.member(server, "B", "13800002222");
        WalletScreensTest.signIn(server, b);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        VideoContentGiftsView refused = sendFirstGift(host, video, "0金币");
        assertEquals(View.VISIBLE, refused.findViewById(R.id.gold_coin_not_enough_lay).getVisibility());
        // its wallet answer (0 coins) comes back before the credit, not after the next panel's
        StartPath.endRequests();
        WalletPaths.credit(server.store, b, 25);
        View sent = sendFirstGift(host, video, "25金币");
        assertTrue(SocialScreens.idleUntil(() -> "sent".equals(sent.getTag())));

        Intent intent = new Intent(host, VideoReceivedGiftActivity.class).putExtra("videoModel", video);
        VideoReceivedGiftActivity list = Robolectric.buildActivity(VideoReceivedGiftActivity.class, intent).setup().get();
        TextView title = (TextView) list.findViewById(R.id.video_receive_gift_title);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(SocialScreens.idleUntil(() -> title.getText().toString().equals("礼物(1)")));
        ListAdapter rows = ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.mListView)).getAdapter()).getWrappedAdapter();
        assertEquals("B", ((TextView) rows.getView(0, null, null).findViewById(R.id.nickname)).getText().toString());
        assertEquals(15, WalletBean.localWallet);
        assertFalse(VideoJobs.texts(list).contains("还没有人给TA送礼物"));

        // A's guardians, as A's page opens them for B: B's row, without the empty notice
        Intent open = new Intent(host, GuardianListActivity.class).putExtra("memberId", String.valueOf(video.memberid)).putExtra("isOneSelf", false);
        GuardianListActivity guardians = Robolectric.buildActivity(GuardianListActivity.class, open).setup().get();
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(guardians).contains("B")));
        assertFalse(VideoJobs.texts(guardians).contains("还没有人给TA送礼物"));
    }
}
