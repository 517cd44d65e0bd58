package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.YApplication;
import com.yixia.xiaokaxiu.controllers.activity.friend.AddressBookActivity;
import com.yixia.xiaokaxiu.controllers.activity.friend.SinaWeiboBindActivity;
import com.yixia.xiaokaxiu.controllers.activity.friend.StarActivity;
import com.yixia.xiaokaxiu.controllers.activity.friend.StarChartsActivity;
import com.yixia.xiaokaxiu.controllers.activity.friend.UserToptenReviewsActivity;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.view.HelpHotView;
import com.yixia.xiaokaxiu.view.VideoContentGiftsView;
import com.yixia.xkxlibrary.activity.RegisterByPhoneActivity;
import com.yixia.xiaokaxiu.view.menu.LeftMenuList;
import com.yixia.xiaokaxiu.view.videoListItem.VideoListCommonItemView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StandInServer;
import server.WalletPaths;
import unnamed.AddFriendsFragment;
import unnamed.AttentionRequest;
import unnamed.FoundFragment;
import unnamed.VideoModelListStore;

/**
 * J03, J06, J08, J50, J51, featured feed: each feed of the left menu opens in the main screen's content frame
 * when its entry is tapped, while no server answers; against the server stand-in, the featured feed,
 * help-hot and add friends show another member's video or name.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class MainMenuFeedsTest {

    @After
    public void logOut() throws Exception {
        YApplication.latitude = 0.0;
        YApplication.longitude = 0.0;
        VideoJobs.closeScreens();
    }

    /** On the server stand-in: 小明 publishes a video and signs out, 小红 signs up and is signed in. */
    private static void twoMembers(StandInServer server, String... captions) throws Exception {
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        for (String caption : captions) {
            VideoJobs.publish(server, caption);
        }
        ((Application) Application.getInstance()).logout();
        AccountScreens.register(server, "13800000002", "secret2", "小红");
    }

    /**
     * The featured feed shows another member's video once it has been liked, with its author; its row plays,
     * and a gift from its 礼物 button is refused at 0 coins and goes through once the wallet is credited.
     */
    @Test
    public void featuredFeedShowsALikedVideo() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        twoMembers(server, "精选的视频");
        MainActivity main = featuredAfterLiking("精选的视频");

        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(main).containsAll(Arrays.asList("小明", "精选的视频 "))));
        // the first row, current once the list has loaded: its video on the screen, its buttons taken by a finger
        View row = ((RecyclerView) main.findViewById(R.id.choiceness_video_list)).getChildAt(0);
        Rect video = new Rect();
        assertTrue(row.findViewById(R.id.videoview).getGlobalVisibleRect(video) && video.height() >= 100);
        // her like taken back from the row
        VideoJobs.tap(row.findViewById(R.id.btn_praise));
        assertEquals("0", ((TextView) row.findViewById(R.id.btn_praise)).getText().toString());
        // and given again by a finger's double tap on the video
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            long at = now + i / 2 * 100;
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(at, at, actions[i], video.exactCenterX(), video.exactCenterY(), 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", ((TextView) row.findViewById(R.id.btn_praise)).getText().toString());
        VideoContentGiftsView refused = openGifts(main, row, "0金币");
        // the first gift's name reads on the panel's dark ground
        TextView giftName = (TextView) refused.findViewById(R.id.gift_name_txt);
        assertTrue(giftName.isShown() && "玫瑰".equals(giftName.getText().toString()));
        int panelGround = ((GradientDrawable) refused.findViewById(R.id.gift_view).getBackground()).getColor().getDefaultColor();
        assertTrue(Math.abs(Color.luminance(giftName.getCurrentTextColor()) - Color.luminance(panelGround)) > 0.5f);
        VideoJobs.tap(refused.findViewById(R.id.send_gift_btn));
        assertEquals(View.VISIBLE, refused.findViewById(R.id.gold_coin_not_enough_lay).getVisibility());
        VideoJobs.tap(refused.findViewById(R.id.cancle_charge_btn));
        VideoJobs.tap(refused.findViewById(R.id.gift_lay));

        StartPath.endRequests();
        long author = server.store.rows("video").values().iterator().next().get("memberid").getAsLong();
        long giver = Application.currentMember.memberid;
        WalletPaths.credit(server.store, giver, 25);
        VideoContentGiftsView sent = openGifts(main, row, "25金币");
        VideoJobs.tap(sent.findViewById(R.id.send_gift_btn));
        assertTrue(VideoJobs.waitFor(() -> server.store.rows("gift").size() == 1));
        assertEquals(10, server.store.rows("wallet").get(author).get("diamond").getAsLong());
        assertEquals(15, server.store.rows("wallet").get(giver).get("goldcoin").getAsLong());
    }

    /** The featured feed, once a page has loaded, is refreshed by a finger pulling it down: the newer video liked since shows. */
    @Test
    public void featuredFeedRefreshesWhenPulledDown() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        twoMembers(server, "精选的视频", "后来的视频");
        MainActivity main = featuredAfterLiking("精选的视频");
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(main).contains("精选的视频 ")));

        // 小明's other video is liked meanwhile
        server.store.where("video", "desc", "后来的视频").get(0).addProperty("praises", 1);
        // a finger pulls the list down from its top and lets go
        View frame = main.findViewById(R.id.test_recycler_view_frame);
        long now = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 10; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, 100, 10 + 40 * i, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 240, MotionEvent.ACTION_UP, 100, 410, 0));
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(main).contains("后来的视频 ")));
    }

    /** 小红 likes this video in the player, then opens the featured feed from the menu of a new main screen. */
    private static MainActivity featuredAfterLiking(String caption) throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        PlayerActivity player = VideoJobs.openPlayer(VideoJobs.fragment(first.get(), FoundFragment.class), caption);
        VideoJobs.tap(player.findViewById(R.id.video_like_imv));
        first.pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoJobs.tapInMenu(main, R.id.left_menu_choiceness);
        return main;
    }

    /** Taps the row's 礼物, waits for the panel's gifts and this balance, and taps the first gift. */
    private static VideoContentGiftsView openGifts(MainActivity main, View row, String balance) throws Exception {
        VideoJobs.tap(row.findViewById(R.id.btn_gift_list));
        VideoContentGiftsView[] panel = new VideoContentGiftsView[1];
        assertTrue(VideoJobs.waitFor(() -> (panel[0] = VideoJobs.view(main.findViewById(R.id.bottom_gift_lay), VideoContentGiftsView.class)) != null
                && panel[0].hasGifts() && ((TextView) panel[0].findViewById(R.id.goldCoin_value)).getText().toString().equals(balance)));
        GridView grid = VideoJobs.view(panel[0], GridView.class);
        VideoJobs.tap(grid.getChildAt(0));
        return panel[0];
    }

    /**
     * Help-hot, opened by a finger from the left menu: a card of another member's video; its 喜欢 is sent and
     * shows the author with his follow button, which follows him; 无聊 takes the like back and votes boring;
     * with the video paused by the opened menu, the card's play button plays it again.
     */
    @Test
    public void helpHotVotesFollowsAndPlays() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        twoMembers(server, "待评的视频");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoJobs.tap(main.findViewById(R.id.ibt_top_nav_left));
        VideoJobs.waitFor(() -> main.getSlidingMenu().isMenuShowing());
        VideoJobs.tap(((LeftMenuList) main.findViewById(R.id.left_fragment_index)).menuLayouts.get("left_menu_help_hot"));
        HelpHotView[] card = new HelpHotView[1];
        assertTrue(VideoJobs.waitFor(() -> (card[0] = VideoJobs.view(main.findViewById(R.id.frame), HelpHotView.class)) != null
                && !main.getSlidingMenu().isMenuShowing()));
        long video = server.store.rows("video").keySet().iterator().next();
        long me = Application.currentMember.memberid;

        VideoJobs.tap(card[0].findViewById(R.id.btn_love));
        assertTrue(VideoJobs.waitFor(() -> votes(server, video, me).equals(Arrays.asList(0L))));
        assertTrue(VideoJobs.texts(card[0], true).contains("小明"));
        VideoJobs.tap(card[0].findViewById(R.id.btn_attention));
        assertTrue(VideoJobs.waitFor(() -> server.store.rows("follow").size() == 1));

        VideoJobs.tap(card[0].findViewById(R.id.btn_boring));
        assertTrue(VideoJobs.waitFor(() -> votes(server, video, me).equals(Arrays.asList(1L))));
        assertFalse(VideoJobs.texts(card[0], true).contains("小明"));

        View player = main.findViewById(R.id.MyVideoView);
        VideoJobs.tap(main.findViewById(R.id.ibt_top_nav_left));
        assertTrue(VideoJobs.waitFor(() -> player.getVisibility() == View.INVISIBLE));
        VideoJobs.tap(main.findViewById(R.id.ibt_top_nav_left));
        assertTrue(VideoJobs.waitFor(() -> !main.getSlidingMenu().isMenuShowing()));
        VideoJobs.tap(card[0].findViewById(R.id.video_play_btn));
        assertEquals(View.VISIBLE, player.getVisibility());
    }

    /** The kinds (0 like, 1 boring) of this member's votes on this video in the stand-in's store. */
    private static List<Long> votes(StandInServer server, long video, long member) {
        List<Long> kinds = new ArrayList<Long>();
        for (com.google.gson.JsonObject vote : server.store.rows("praise").values()) {
            if (vote.get("videoid").getAsLong() == video && vote.get("memberid").getAsLong() == member) {
                kinds.add(vote.get("type").getAsLong());
            }
        }
        return kinds;
    }

    /**
     * Add friends, opened from the left menu by a finger, lists the other member as one to follow: his row's button
     * follows him and turns to followed, and his row opens his page; its rows open the hot list, the Weibo friends,
     * the address book and the stars, whose 更多 opens the star chart; the Weibo friends' 解除绑定 unbinds.
     */
    @Test
    public void addFriendsRecommendsAMember() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        twoMembers(server, "小明的视频");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoJobs.tapInMenu(main, R.id.left_menu_add_friend);

        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(main).contains("小明")));
        ViewGroup list = (ViewGroup) VideoJobs.fragment(main, AddFriendsFragment.class).getView().findViewById(R.id.mListView);
        long author = server.store.rows("video").values().iterator().next().get("memberid").getAsLong();
        VideoJobs.followInRow(server, list, "小明", author);
        VideoJobs.opensPage(main, list, "小明", author);
        Object[][] rows = {{R.id.user_top, UserToptenReviewsActivity.class}, {R.id.sina_weibo, SinaWeiboBindActivity.class},
            {R.id.address_book, AddressBookActivity.class}, {R.id.star_lay, StarActivity.class}};
        Intent open = null;
        for (Object[] row : rows) {
            VideoJobs.tap(main.findViewById((Integer) row[0]));
            open = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), open.getComponent().getClassName());
        }
        StarActivity stars = Robolectric.buildActivity(StarActivity.class, open).setup().get();
        VideoJobs.tap(stars.findViewById(R.id.star_more_stars_parent));
        assertEquals(StarChartsActivity.class.getName(), shadowOf(stars).getNextStartedActivity().getComponent().getClassName());

        // the stand-in knows no Weibo friends of hers: an empty list with 解除绑定, which unbinds and offers 绑定微博
        VideoJobs.tap(main.findViewById(R.id.sina_weibo));
        SinaWeiboBindActivity weibo = Robolectric.buildActivity(SinaWeiboBindActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View unbind = weibo.findViewById(R.id.ibt_top_nav_right);
        assertTrue(VideoJobs.waitFor(unbind::isShown));
        VideoJobs.tap(unbind);
        assertTrue(VideoJobs.waitFor(() -> weibo.findViewById(R.id.bind_weibo_btn).isShown() && !unbind.isShown()));
        VideoJobs.tap(weibo.findViewById(R.id.bind_weibo_btn));
        assertEquals("您还没有安装微博", SocialScreens.latestToastText());
    }

    /** Add friends keeps 小明's follow button when the member 小红 follows on another screen is someone else. */
    @Test
    public void addFriendsRowKeepsItsButtonWhenAnotherMemberIsFollowed() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        twoMembers(server, "小明的视频");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoJobs.tapInMenu(main, R.id.left_menu_add_friend);
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(main).contains("小明")));
        ViewGroup list = (ViewGroup) VideoJobs.fragment(main, AddFriendsFragment.class).getView().findViewById(R.id.mListView);
        long author = server.store.rows("video").values().iterator().next().get("memberid").getAsLong();
        // another screen tells the app that she now follows some other member
        main.sendBroadcast(new Intent("NOTIFICATION_ATTENTION").putExtra("attentionstate", 1).putExtra("memberid", author + 100));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(VideoJobs.row(list, "小明").findViewById(R.id.attention_select).isShown());
    }

    /** The phone's contacts: 小明's number and one of no member. */
    public static class Contacts extends VideoJobs.QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"明", "13800000001"});
            cursor.addRow(new Object[]{"老王", "13900000009"});
            return cursor;
        }
    }

    /**
     * The address book, opened from add friends by a finger, for a member who signed up with QQ: 绑定通讯录 lists the
     * contact who is a member, whose button follows him (his row then shows him followed) and whose row opens his page,
     * and invites the other by SMS; the list's head offers to bind a phone; 解除绑定 unbinds and offers 绑定通讯录 again.
     */
    @Test
    public void addressBookFollowsAContactAndUnbinds() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        long friend = Application.currentMember.memberid;
        ((Application) Application.getInstance()).logout();
        AccountScreens.signUpWithQQ();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoJobs.tapInMenu(main, R.id.left_menu_add_friend);
        VideoJobs.tap(main.findViewById(R.id.address_book));
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View bind = book.findViewById(R.id.bind_address_book_btn);
        assertTrue(VideoJobs.waitFor(bind::isShown));
        VideoJobs.tap(bind);
        ViewGroup list = (ViewGroup) book.findViewById(android.R.id.list);
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.row(list, "小明") != null && VideoJobs.row(list, "老王") != null));
        VideoJobs.tap(VideoJobs.row(list, "小明").findViewById(R.id.attention_selected));
        assertTrue(VideoJobs.waitFor(() -> server.store.where("follow", "followid", friend).size() == 1));
        ImageView followed = (ImageView) VideoJobs.row(list, "小明").findViewById(R.id.attention_selected);
        assertEquals(R.drawable.btn_attention_ok, shadowOf(followed.getDrawable()).getCreatedFromResId());
        VideoJobs.opensPage(book, list, "小明", friend);
        VideoJobs.tap(VideoJobs.row(list, "老王").findViewById(R.id.attention_selected));
        assertEquals("smsto:13900000009", shadowOf(book).getNextStartedActivity().getDataString());

        VideoJobs.tap(book.findViewById(R.id.addressbook_header_lay));
        Intent phone = shadowOf(book).getNextStartedActivity();
        assertEquals(RegisterByPhoneActivity.class.getName(), phone.getComponent().getClassName());
        assertTrue(phone.getBooleanExtra("isBind", false));
        VideoJobs.tap(book.findViewById(R.id.unbind_address_book));
        assertTrue(VideoJobs.waitFor(bind::isShown));
        assertFalse(book.findViewById(R.id.unbind_address_book).isShown());
    }

    /**
     * The stars, opened from add friends by a finger, list a member with a new fan: his row's button follows him and
     * turns to followed, and his row opens his page; 更多 opens the star chart, where he shows as followed and his row
     * opens his page.
     */
    @Test
    public void starsFollowAMemberWithANewFan() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        long star = Application.currentMember.memberid;
        ((Application) Application.getInstance()).logout();
        AccountScreens.register(server, "13800000003", "secret3", "小刚");
        AccountScreens.send(new AttentionRequest(), new HashMap<String, String>(Collections.singletonMap("friendids", String.valueOf(star))));
        ((Application) Application.getInstance()).logout();
        AccountScreens.register(server, "13800000002", "secret2", "小红");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoJobs.tapInMenu(main, R.id.left_menu_add_friend);
        VideoJobs.tap(main.findViewById(R.id.star_lay));
        StarActivity stars = Robolectric.buildActivity(StarActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup heads = (ViewGroup) stars.findViewById(R.id.star_head_list);
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.row(heads, "小明") != null));
        VideoJobs.followInRow(server, heads, "小明", star);
        VideoJobs.opensPage(stars, heads, "小明", star);

        VideoJobs.tap(stars.findViewById(R.id.star_more_stars_parent));
        StarChartsActivity chart = Robolectric.buildActivity(StarChartsActivity.class, shadowOf(stars).getNextStartedActivity()).setup().get();
        ViewGroup list = (ViewGroup) chart.findViewById(R.id.star_charts_content_list);
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.row(list, "小明") != null && VideoJobs.row(list, "小明").findViewById(R.id.attention_selected).isShown()));
        VideoJobs.opensPage(chart, list, "小明", star);
    }

    @Test
    public void everyMenuEntryShowsItsFeed() {
        StartPath.createApplication();
        // the nearby feed needs a location
        YApplication.latitude = 30.0;
        YApplication.longitude = 120.0;
        // the featured feed needs a signed-in user, stored as a sign-in stores it
        MemberModel member = new MemberModel();
        member.memberid = 1L;
        member.accesstoken = "token";
        Application.saveMember(member);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[][] entries = {
            {"left_menu_add_friend", "AddFriendsFragment"}, {"left_menu_setting", "SettingFragment"},
            {"left_menu_city", "CityVideoFragment"}, {"left_menu_help_hot", "HelpHotFragment"},
            {"left_menu_choiceness", "ChoicenessFragment"}, {"left_menu_wonderful_show", "MainTabFragment"},
        };
        List<String> shown = new ArrayList<String>();
        List<String> expected = new ArrayList<String>();
        for (String[] entry : entries) {
            expected.add(entry[1]);
            try {
                VideoJobs.tapInMenu(main, main.getResources().getIdentifier(entry[0], "id", main.getPackageName()));
                shown.add(main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName());
            } catch (RuntimeException e) {
                shown.add(entry[1] + ": " + e + " at " + e.getStackTrace()[0]);
            }
        }
        assertEquals(expected, shown);
    }

    /** The hot feed shows the page kept from an earlier visit as tiles while no server answers. */
    @Test
    public void hotFeedShowsKeptPageAsTiles() throws Exception {
        StartPath.createApplication();
        VideoModel video = new VideoModel();
        video.videoid = 7;
        VideoModelListStore.saveVideos(Arrays.asList(video), "KEY_XIAOKAXIU_SHOW_HOT_MODEL_LIST");
        assertTrue(SocialScreens.idleUntil(() -> !VideoModelListStore.loadVideos("KEY_XIAOKAXIU_SHOW_HOT_MODEL_LIST").isEmpty()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home tabs open on the hot list, whose page comes first
        final RecyclerView feed = (RecyclerView) main.findViewById(R.id.video_list_recycler);

        // the kept page is shown half a second after the feed opens
        assertTrue(SocialScreens.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return feed.getChildCount() > 0;
        }));
        assertTrue(feed.getChildAt(0) instanceof VideoListCommonItemView);
    }

    /** Tapping the add-friends search box opens the member search with its result list. */
    @Test
    public void addFriendsSearchBoxOpensTheSearch() {
        StartPath.createApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoJobs.tapInMenu(main, R.id.left_menu_add_friend);

        VideoJobs.tap(main.findViewById(R.id.search_voice_et));

        assertEquals(View.VISIBLE, main.findViewById(R.id.search_member_history_lv).getVisibility());
        assertTrue(main.findViewById(android.R.id.list) != null);
    }

    /** 取消 closes the member search, so it no longer lies over the recommendations. */
    @Test
    public void addFriendsCancelClosesTheSearch() {
        StartPath.createApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoJobs.tapInMenu(main, R.id.left_menu_add_friend);
        View page = VideoJobs.fragment(main, AddFriendsFragment.class).getView();
        VideoJobs.tap(page.findViewById(R.id.search_voice_et));

        VideoJobs.tap(page.findViewById(R.id.cancel_btn));

        assertEquals(null, page.findViewById(R.id.search_member_history_lv));
    }
}
