package com.yixia.xiaokaxiu.controllers.activity.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.model.HotBangModel;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StandInServer;

import unnamed.DataCache;
import unnamed.FastBangFragment;
import unnamed.HotBangFragment;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class UserToptenReviewsActivityTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    /**
     * Opened from the add-friends menu's ranking row, the hot tab comes first; with no server it shows the ranking kept
     * from an earlier visit; the second tab switches to the fast-rising ranking, and back closes the screen.
     */
    @Test
    public void hotRankingFallsBackToKeptPageAndTabsSwitch() throws Exception {
        StartPath.createApplication();
        HotBangModel kept = new HotBangModel();
        kept.memberid = 7;
        kept.nickname = "kept";
        kept.avatar = "";
        DataCache.getInstance().putString("KEY_XIAOKAXIU_24_HOT_BANG_LIST", new Gson().toJson(Arrays.asList(kept)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoJobs.tapInMenu(main, R.id.left_menu_add_friend);
        VideoJobs.tap(main.findViewById(R.id.user_top));
        final UserToptenReviewsActivity screen = Robolectric.buildActivity(UserToptenReviewsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.voice_lib_content_frame);
        assertTrue(shown instanceof HotBangFragment);
        final ListView list = (ListView) shown.getView().findViewById(R.id.pull_list);
        assertTrue(SocialScreens.idleUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1));

        // a tab tap within half a second of the last is ignored
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        VideoJobs.tap(screen.findViewById(R.id.title_fast_hot_btn));
        SocialScreens.idleUntil(() -> screen.getSupportFragmentManager().findFragmentById(R.id.voice_lib_content_frame) instanceof FastBangFragment);
        assertEquals(FastBangFragment.class, screen.getSupportFragmentManager().findFragmentById(R.id.voice_lib_content_frame).getClass());
        VideoJobs.tap(screen.findViewById(R.id.back_iv));
        assertTrue(screen.isFinishing());
    }

    /**
     * The hot list, opened by a finger from add friends, ranks a member with a video: his row's button follows him
     * and turns to followed, and his row opens his page.
     */
    @Test
    @Config(shadows = ShadowFinishingScroller.class)
    public void hotListFollowsAMember() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        long author = Application.currentMember.memberid;
        VideoJobs.publish(server, "小明的视频");
        ((Application) Application.getInstance()).logout();
        AccountScreens.register(server, "13800000002", "secret2", "小红");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoJobs.tapInMenu(main, R.id.left_menu_add_friend);
        VideoJobs.tap(main.findViewById(R.id.user_top));
        UserToptenReviewsActivity screen = Robolectric.buildActivity(UserToptenReviewsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.pull_list);
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.row(list, "小明") != null));
        VideoJobs.followInRow(server, list, "小明", author);
        VideoJobs.opensPage(screen, list, "小明", author);
    }
}
