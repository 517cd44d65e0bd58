package com.yixia.xiaokaxiu.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.play.bean.GiftBean;
import unnamed.DataCache;
import unnamed.GiftCache;

/** J13: the gift panel refuses a gift the coin balance cannot pay for and takes no coins. */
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
        ViewPager pager = (ViewPager) panel.findViewById(R.id.gift_viewpager);
        View page = (View) pager.getAdapter().instantiateItem(pager, 0);
        GridView grid = (GridView) page.findViewById(R.id.gift_gridview_view);
        grid.getAdapter().getView(0, null, grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        panel.findViewById(R.id.send_gift_btn).performClick();

        assertEquals(View.VISIBLE, panel.findViewById(R.id.gold_coin_not_enough_lay).getVisibility());
        assertEquals(5, WalletBean.localWallet);
    }
}
