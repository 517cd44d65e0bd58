package com.yixia.xiaokaxiu.controllers.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.live.GuardianListActivity;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.controllers.activity.setting.CommentSettingActivity;
import com.yixia.xiaokaxiu.controllers.activity.setting.HeimingdanListActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.SlideWebActivity;
import com.yixia.xiaokaxiu.model.GuardianModel;
import com.yixia.xiaokaxiu.model.SlideModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import server.Store;

import unnamed.BlackMembersRequest;
import unnamed.FansAdapter;
import unnamed.GuardianListAdapter;
import unnamed.TipDialog;

/** The account jobs through the app's screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class AccountJobsTest {
    private StandInServer server;

    @Before
    public void startApp() throws Exception {
        server = StartPath.startServer();
        StartPath.createApplication();
    }

    @After
    public void signOut() throws Exception {
        VideoJobs.closeScreens();
    }

    /** A new member registers with the code from the stand-in's log; the left menu then shows its nickname. */
    @Test
    public void newMemberRegistersWithTheCodeFromTheLog() throws Exception {
        AccountScreens.register(server, "13800138001", "secret12", "阿甲");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView name = (TextView) main.findViewById(R.id.music_work_num);
        assertTrue(SocialScreens.idleUntil(() -> "阿甲".equals(name.getText().toString())));
        assertEquals("阿甲", Application.currentMember.nickname);
    }

    /** Signing out from the settings, then in again: a wrong password is refused with the stand-in's message, the right one signs in. */
    @Test
    public void signsOutAndInAgainAfterAWrongPasswordIsRefused() throws Exception {
        AccountScreens.register(server, "13800138002", "secret12", "阿乙");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountScreens.openSettings(main);
        VideoJobs.tap(main.findViewById(R.id.login_out));
        VideoJobs.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = (TextView) main.findViewById(R.id.music_work_num);
        assertFalse(Application.isMemberLoggedIn());
        assertEquals(View.GONE, name.getVisibility());

        AccountScreens.signIn("13800138002", "secret13");
        assertTrue(SocialScreens.idleUntil(() -> "手机号或密码错误".equals(SocialScreens.latestToastText())));
        assertFalse(Application.isMemberLoggedIn());
        LoginPasswordActivity screen = AccountScreens.signIn("13800138002", "secret12");

        assertTrue(SocialScreens.idleUntil(screen::isFinishing));
        assertTrue(Application.isMemberLoggedIn());
        assertEquals("阿乙", name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
    }

    /**
     * The own page, opened from the left menu's nickname, closes its profile-completeness bar; its edit screen changes the
     * nickname and, from a picked photo, the avatar; the page and the left menu show both.
     */
    @Test
    public void editedNicknameAndAvatarShowOnTheProfileAndTheLeftMenu() throws Exception {
        AccountScreens.register(server, "13800138003", "secret12", "阿丙");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PersonalHomepageActivity page = VideoJobs.openOwnPage(main, R.id.music_work_num);
        TextView name = (TextView) page.findViewById(R.id.user_name);
        View bar = page.findViewById(R.id.user_info_perfect_degree_layout);
        assertTrue(SocialScreens.idleUntil(bar::isShown));
        VideoJobs.tap(page.findViewById(R.id.user_info_perfect_degree_close));
        assertEquals(View.GONE, bar.getVisibility());
        VideoJobs.tap(page.findViewById(R.id.btn_nav_top_right));
        UpdateUserActivity edit = Robolectric.buildActivity(UpdateUserActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();

        AccountScreens.editNickname(edit, "阿丁");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        VideoJobs.tap(edit.findViewById(R.id.change_icon));
        VideoJobs.tap(edit.avatarDialog.findViewById(R.id.reset_abum));
        File photo = new File(edit.getExternalCacheDir(), "photo.png");
        Files.write(photo.toPath(), Store.solidPng(0x3366cc));
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // the crop screen writes its picture where it was asked to
        Intent crop = shadowOf(edit).getNextStartedActivity();
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(photo.toPath(), new File(edit.getExternalCacheDir(), "picker/" + cropped.getLastPathSegment()).toPath());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(SocialScreens.idleUntil(() -> AccountScreens.shows((SimpleDraweeView) edit.findViewById(R.id.change_icon), server.url() + "/files/")));
        VideoJobs.tap(edit.findViewById(R.id.bt_top_nav_right));

        assertTrue(SocialScreens.idleUntil(edit::isFinishing));
        String avatar = Application.currentMember.avatar;
        assertTrue(avatar.startsWith(server.url() + "/files/"));
        assertEquals("阿丁", name.getText().toString());
        assertEquals("阿丁", ((TextView) main.findViewById(R.id.music_work_num)).getText().toString());
        assertTrue(AccountScreens.shows(((VImageView) page.findViewById(R.id.user_avatar)).getSimpleDraweeView(), avatar));
        assertTrue(AccountScreens.shows(((VImageView) main.findViewById(R.id.logo)).getSimpleDraweeView(), avatar));
    }

    /**
     * The profile editor, opened from the own page, reads each row's label; after 展开 the extended rows scroll into reach:
     * name, college, QQ, WeChat and Weibo open the text editor, city and vocation their pickers, whose 确定 fills the row.
     */
    @Test
    public void profileRowsAreLabelledAndTheExtendedOnesOpen() throws Exception {
        AccountScreens.register(server, "13800138011", "secret12", "阿丑");
        PersonalHomepageActivity page = VideoJobs.openOwnPage(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.logo);
        VideoJobs.tap(page.findViewById(R.id.btn_nav_top_right));
        UpdateUserActivity edit = Robolectric.buildActivity(UpdateUserActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertTrue(VideoJobs.texts(edit).containsAll(Arrays.asList("头像", "昵称", "阿丑", "性别", "生日", "2020-01-01", "星座", "签名", "展开")));

        VideoJobs.tap(edit.findViewById(R.id.user_extended_tips_layout));
        int[] rows = {R.id.user_extended_info_name, R.id.user_extended_info_college, R.id.user_extended_info_qq,
            R.id.user_extended_info_weixin, R.id.user_extended_info_weibo};
        String[] types = {"trueName", "college", "qq", "weixin", "weibo"};
        for (int i = 0; i < rows.length; i++) {
            VideoJobs.tap(edit.findViewById(rows[i]));
            assertEquals(types[i], shadowOf(edit).getNextStartedActivity().getStringExtra("editType"));
        }
        for (int[] row : new int[][]{{R.id.user_extended_info_city, R.id.user_city}, {R.id.user_extended_info_zhiye, R.id.user_zhiye}}) {
            VideoJobs.tap(edit.findViewById(row[0]));
            VideoJobs.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sure));
            assertFalse(((TextView) edit.findViewById(row[1])).getText().toString().isEmpty());
        }
    }

    /**
     * A second member follows the first from its page, where the coins the first sent show (a tap on them opens nothing);
     * the first's own page counts the fan and its fans list shows it.
     */
    @Test
    public void followedMemberSeesTheFanInItsCountAndList() throws Exception {
        AccountScreens.register(server, "13800138004", "secret12", "阿戊");
        long first = Application.currentMember.memberid;
        ((Application) Application.getInstance()).logout();
        AccountScreens.register(server, "13800138005", "secret12", "阿己");
        PersonalHomepageActivity page = openPage(first);
        ImageView follow = (ImageView) page.findViewById(R.id.btn_home_page_attention);
        assertTrue(SocialScreens.idleUntil(() -> "阿戊".equals(((TextView) page.findViewById(R.id.user_name)).getText().toString())));
        TextView sent = (TextView) page.findViewById(R.id.user_gold_tv);
        assertEquals("送出金币 0", sent.getText().toString());
        VideoJobs.tap(sent);
        assertNull(shadowOf(page).getNextStartedActivity());
        VideoJobs.tap(follow);
        assertTrue(SocialScreens.idleUntil(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.home_page_attentioned));

        ((Application) Application.getInstance()).logout();
        assertTrue(SocialScreens.idleUntil(AccountScreens.signIn("13800138004", "secret12")::isFinishing));
        PersonalHomepageActivity own = VideoJobs.openOwnPage(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.logo);
        TextView fans = (TextView) own.findViewById(R.id.radio_fans);
        assertTrue(SocialScreens.idleUntil(() -> "粉丝 1".equals(fans.getText().toString())));
        VideoJobs.tap(fans);
        ListView list = (ListView) own.findViewById(R.id.personlistview);
        assertTrue(SocialScreens.idleUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1));
        FansAdapter adapter = (FansAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals("阿己", adapter.getModel(0).getFriendnick());
    }

    /**
     * From the own page, opened from the left menu's avatar: 守护榜 opens the member's guardian list, whose row opens the
     * guardian's page, 申请达人 the application page, and the profile-completeness bar the profile editor, closing the bar.
     */
    @Test
    public void ownPageOpensGuardiansMasterApplicationAndProfile() throws Exception {
        AccountScreens.register(server, "13800138012", "secret12", "阿寅");
        long guardian = Application.currentMember.memberid;
        ((Application) Application.getInstance()).logout();
        AccountScreens.register(server, "13800138010", "secret12", "阿子");
        // 阿寅's gift to 阿子, as the stand-in's buy_gift records it
        server.store.insert("gift", "id", new Gson().fromJson("{fromid:" + guardian + ",toid:" + Application.currentMember.memberid
                + ",goldcoin:10,diamond:10}", JsonObject.class));
        PersonalHomepageActivity page = VideoJobs.openOwnPage(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.logo);
        View bar = page.findViewById(R.id.user_info_perfect_degree_layout);
        assertTrue(SocialScreens.idleUntil(bar::isShown));

        VideoJobs.tap(page.findViewById(R.id.user_guardian_list_lay));
        Intent guardians = shadowOf(page).getNextStartedActivity();
        assertEquals(GuardianListActivity.class.getName(), guardians.getComponent().getClassName());
        assertEquals(String.valueOf(Application.currentMember.memberid), guardians.getStringExtra("memberId"));
        assertTrue(guardians.getBooleanExtra("isOneSelf", false));
        GuardianListActivity list = Robolectric.buildActivity(GuardianListActivity.class, guardians).setup().get();
        assertTrue(VideoJobs.waitFor(() -> list.findViewById(R.id.guardian_item_lay) != null));
        // A guardian row passed through a Parcel (an Intent extra, saved state) keeps its fields.
        GuardianModel.ListBean row = ((GuardianListAdapter) ((HeaderViewListAdapter) ((ListView) list
                .findViewById(R.id.guardian_content_list)).getAdapter()).getWrappedAdapter()).getGuardian(0);
        Parcel parcel = Parcel.obtain();
        row.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        GuardianModel.ListBean back = GuardianModel.ListBean.CREATOR.createFromParcel(parcel);
        assertEquals("阿寅", back.getNickname());
        assertEquals(row.getAvatar(), back.getAvatar());
        assertEquals("0", back.getType());
        VideoJobs.tap(list.findViewById(R.id.guardian_item_lay));
        assertEquals(String.valueOf(guardian), shadowOf(list).getNextStartedActivity().getStringExtra("memberid"));
        VideoJobs.tap(page.findViewById(R.id.ask_for_master));
        Intent apply = shadowOf(page).getNextStartedActivity();
        assertEquals(SlideWebActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("达人申请", ((SlideModel) apply.getSerializableExtra("slide_model")).getTitle());
        VideoJobs.tap(page.findViewById(R.id.user_info_perfect_degree));
        assertEquals(UpdateUserActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** A video liked in the player shows under the own page's 喜欢 tab, and a finger on its tile opens it in the player. */
    @Test
    public void likedVideosTileOpensItInThePlayer() throws Exception {
        PlayerActivity player = VideoJobs.openAsViewer(server);
        VideoJobs.tap(player.findViewById(R.id.video_like_imv));
        assertTrue(SocialScreens.idleUntil(() -> !server.store.rows("praise").isEmpty()));

        PersonalHomepageActivity page = VideoJobs.openOwnPage(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.logo);
        View likes = page.findViewById(R.id.radio_like);
        assertTrue(VideoJobs.waitFor(() -> likes.getWidth() > 0));
        VideoJobs.tap(likes);
        assertTrue(VideoJobs.waitFor(() -> page.findViewById(R.id.layout0) != null && VideoJobs.texts(page).contains("小明的视频")));
        VideoJobs.tap(page.findViewById(R.id.layout0));
        Intent play = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(player.getIntent().getStringExtra("videoid"), play.getStringExtra("videoid"));
    }

    /** A member blacked (as the comment menu sends it) shows in the blacklist; its row's 删除 hides the row and the stand-in forgets it; back closes the list. */
    @Test
    public void blacklistShowsTheBlackedMemberAndRemovingHidesIt() throws Exception {
        AccountScreens.register(server, "13800138006", "secret12", "阿庚");
        long blacked = Application.currentMember.memberid;
        ((Application) Application.getInstance()).logout();
        AccountScreens.register(server, "13800138007", "secret12", "阿辛");
        AccountScreens.send(new BlackMembersRequest(), params("memberids", String.valueOf(blacked)));

        ListView list = openBlacklist();
        assertTrue(SocialScreens.idleUntil(() -> list.getAdapter().getCount() == 1 + list.getHeaderViewsCount() + list.getFooterViewsCount()));
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        assertEquals("阿庚", ((TextView) row.findViewById(R.id.nickname)).getText().toString());
        VideoJobs.tap(row.findViewById(R.id.holder));

        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
        ListView again = openBlacklist();
        assertTrue(SocialScreens.idleUntil(() -> again.getAdapter().getCount() == again.getHeaderViewsCount() + again.getFooterViewsCount()
                && server.store.rows("black").isEmpty()));
        Activity screen = (Activity) again.getContext();
        VideoJobs.tap(screen.findViewById(R.id.back));
        assertTrue(screen.isFinishing());
    }

    /** A blacked member cannot follow the one who blacked it: the app shows its forbid notice. */
    @Test
    public void blackedMembersFollowIsRefused() throws Exception {
        AccountScreens.register(server, "13800138008", "secret12", "阿壬");
        long blacked = Application.currentMember.memberid;
        ((Application) Application.getInstance()).logout();
        AccountScreens.register(server, "13800138009", "secret12", "阿癸");
        long owner = Application.currentMember.memberid;
        AccountScreens.send(new BlackMembersRequest(), params("memberids", String.valueOf(blacked)));
        ((Application) Application.getInstance()).logout();
        assertTrue(SocialScreens.idleUntil(AccountScreens.signIn("13800138008", "secret12")::isFinishing));

        PersonalHomepageActivity page = openPage(owner);
        assertTrue(SocialScreens.idleUntil(() -> "阿癸".equals(((TextView) page.findViewById(R.id.user_name)).getText().toString())));
        VideoJobs.tap(page.findViewById(R.id.btn_home_page_attention));

        // the forbid notice the app shows for code 4007
        assertTrue(SocialScreens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TipDialog));
    }

    /** Each of the comment settings' three choices, tapped and confirmed with 确定, is kept by the stand-in. */
    @Test
    public void commentSettingsChoicesAreStored() throws Exception {
        AccountScreens.register(server, "13800138010", "secret12", "阿甲");
        long member = Application.currentMember.memberid;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountScreens.openSettings(main);

        int[][] choices = {{R.id.forbid_stranger_rl, 1}, {R.id.forbid_everybody_rl, 2}, {R.id.allow_everybody_rl, 0}};
        for (int[] choice : choices) {
            CommentSettingActivity screen = AccountScreens.openFromSettings(main, R.id.comment_setting, CommentSettingActivity.class);
            // the stored choice it loads has come
            StartPath.endRequests();
            shadowOf(Looper.getMainLooper()).idle();
            VideoJobs.tap(screen.findViewById(choice[0]));
            VideoJobs.tap(screen.findViewById(R.id.ok));

            assertTrue(SocialScreens.idleUntil(screen::isFinishing));
            assertEquals(choice[1], server.store.rows("member").get(member).getAsJsonObject("private")
                    .getAsJsonObject("settings").get("member_comment").getAsInt());
        }
    }

    private static Map<String, String> params(String name, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(name, value);
        return params;
    }

    private static PersonalHomepageActivity openPage(long memberId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalHomepageActivity.class).putExtra("memberid", String.valueOf(memberId));
        return Robolectric.buildActivity(PersonalHomepageActivity.class, intent).setup().get();
    }

    /** The blacklist as the main screen's settings open it (its 黑名单 row). */
    private static ListView openBlacklist() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountScreens.openSettings(main);
        HeimingdanListActivity screen = AccountScreens.openFromSettings(main, R.id.heimingdan_setting, HeimingdanListActivity.class);
        // the list loads 500 ms after it opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return (ListView) screen.findViewById(R.id.mListView);
    }
}
