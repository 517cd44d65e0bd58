package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.YApplication;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.view.menu.LeftMenuList;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * J03, J06, J08, J50, J51, featured feed: each feed of the left menu opens in the main screen's content frame
 * when its entry is tapped, while no server answers.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class MainMenuFeedsTest {

    @After
    public void logOut() {
        YApplication.latitude = 0.0;
        YApplication.longitude = 0.0;
        ((Application) Application.getInstance()).clearLoginUser();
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
        LeftMenuList menu = (LeftMenuList) main.findViewById(R.id.left_fragment_index);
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
                menu.menuLayouts.get(entry[0]).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                shown.add(main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName());
            } catch (RuntimeException e) {
                shown.add(entry[1] + ": " + e + " at " + e.getStackTrace()[0]);
            }
        }
        assertEquals(expected, shown);
    }
}
