package com.yixia.xiaokaxiu.controllers.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.StandInServer;
import unnamed.DataCache;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class MessageSettingActivityTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    /** The settings' 消息设置: push choices start on, and a choice turned off is kept on the phone and by the stand-in when the screen is left. */
    @Test
    public void pushChoiceIsKeptOnLeaving() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800138020", "secret12", "阿丑");
        long member = Application.currentMember.memberid;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountScreens.openSettings(main);
        MessageSettingActivity screen = AccountScreens.openFromSettings(main, R.id.message_setting, MessageSettingActivity.class);
        // the screen's title, and each choice by its word
        assertTrue(VideoJobs.texts(screen).containsAll(Arrays.asList("消息设置", "新粉丝", "评论", "赞", "新的好友", "新视频")));
        CheckBox fans = (CheckBox) VideoJobs.text(screen.getWindow().getDecorView(), "新粉丝");
        // the choices it loads have come
        StartPath.endRequests();
        assertTrue(SocialScreens.idleUntil(fans::isChecked));

        VideoJobs.tap(fans);
        VideoJobs.tap(screen.findViewById(R.id.back));

        assertTrue(screen.isFinishing());
        assertEquals("0", DataCache.getInstance().getStringOrDefault("KEY_FANS_IS_OPEN", "1"));
        assertEquals("1", DataCache.getInstance().getStringOrDefault("KEY_COMMENT_ISOPEN", "1"));
        assertTrue(SocialScreens.idleUntil(() -> settings(server, member).get("push_fans").getAsInt() == 0));
        assertEquals(1, settings(server, member).get("push_comment").getAsInt());
    }

    /** The private-message choice, which the screen shows no switch for, goes back on leaving as the stand-in gave it. */
    @Test
    public void privateMessageChoiceIsSentBackAsLoaded() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800138021", "secret12", "阿丑");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountScreens.openSettings(main);
        MessageSettingActivity screen = AccountScreens.openFromSettings(main, R.id.message_setting, MessageSettingActivity.class);
        StartPath.endRequests();
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> sent = new ConcurrentHashMap<String, String>();
        server.handle("/member/api/update_member_config", c -> {
            sent.putAll(c.params);
            return null;
        });

        VideoJobs.tap(screen.findViewById(R.id.back));
        assertTrue(SocialScreens.idleUntil(() -> sent.containsKey("push_pm")));
        assertEquals("1", sent.get("push_pm"));
    }

    /** The settings the stand-in keeps for this member. */
    private static JsonObject settings(StandInServer server, long member) {
        return server.store.rows("member").get(member).getAsJsonObject("private").getAsJsonObject("settings");
    }
}
