package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xkxlibrary.activity.VideoPlayActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.play.service.DownloadGiftServer;
import unnamed.LiveChatFragment;

/**
 * A second phone for the live tests, in a process of its own (one app process has one chat
 * connection and one signed-in member): a viewer signs in, enters the live it follows from the
 * following-live list and sends by finger the comments it is given, then the paid danmaku it may
 * be given; its room must show them. It may then apply for the link and wait for the anchor's answer it
 * is told to expect. Run by LivePhone.viewer (or linkViewer) with the stand-in's address, the viewer's
 * phone and password, the comments, the danmaku and the answer.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
// The pull-to-refresh lists re-post their scroll until it ends; the host's clock stands still while idling.
@Config(shadows = ShadowFinishingScroller.class)
public class ViewerPhone {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(ViewerPhone.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void entersTheFollowedLiveAndComments() throws Exception {
        pointAt(System.getProperty("phone.server"));
        StartPath.createApplication();
        assertTrue(LivePhone.waitFor(20, AccountScreens.signIn(System.getProperty("phone.number"), System.getProperty("phone.password"))::isFinishing));
        LivePhone.prepare();

        VideoPlayActivity room = LivePhone.enterFollowed();

        // The room has joined its chat room once it shows the viewer's own entry.
        assertTrue(LivePhone.waitFor(20, () -> LivePhone.chat(room).contains(MemberBean.getInstance().getNickname())));
        String[] comments = System.getProperty("phone.comments").split("\\|");
        for (String comment : comments) {
            LivePhone.comment(room, comment);
        }
        assertTrue(LivePhone.waitFor(20, () -> LivePhone.chat(room).containsAll(Arrays.asList(comments))));
        String danmaku = System.getProperty("phone.danmaku", "");
        if (!danmaku.isEmpty()) {
            // The room's gift list (the danmaku's price among them) comes with the service it starts.
            LivePhone.runStarted(DownloadGiftServer.class);
            // The viewer starts a comment: the keyboard opening loads the balance and the danmaku's price
            // (Robolectric raises no keyboard, so the test makes the keyboard watcher's call); the
            // danmaku switch then shows the price.
            LiveChatFragment chat = (LiveChatFragment) room.getSupportFragmentManager().findFragmentById(tv.garvoza.play.R.id.chat_layout);
            CompoundButton paid = (CompoundButton) room.findViewById(tv.garvoza.play.R.id.danma_switch_button);
            EditText edit = (EditText) room.findViewById(tv.garvoza.play.R.id.edit_chat);
            assertTrue(LivePhone.waitFor(20, () -> {
                chat.updateInputLayout(false, 0);
                paid.setChecked(false);
                paid.setChecked(true);
                return WalletBean.localWallet > 0 && !edit.getHint().toString().contains("正在加载");
            }));
            edit.setText(danmaku);
            VideoJobs.tap(room.findViewById(tv.garvoza.play.R.id.btn_send));
            assertTrue(LivePhone.waitFor(20, () -> LivePhone.danmaku(room).contains(danmaku)));
        }
        String link = System.getProperty("phone.link", "");
        if (!link.isEmpty()) {
            // 连线 opens the link layer; 申请连线 sends the request and turns into 取消申请
            LivePhone.tap(room.findViewById(tv.garvoza.play.R.id.btn_conn_anchors));
            Button apply = (Button) room.findViewById(tv.garvoza.play.R.id.conn_mike_apply);
            LivePhone.tap(apply);
            assertEquals("取消申请", apply.getText().toString());
            if (link.equals("agree")) {
                // the acceptance closes the layer and links the room (its picture goes to the anchor); only a
                // linked room is told that the anchor ended the link
                assertTrue(LivePhone.waitFor(120, () -> !apply.isShown() && SocialScreens.toastShown("主播结束了与你的连线")));
            } else {
                assertTrue(LivePhone.waitFor(120, () -> SocialScreens.toastShown("主播拒绝您的连线请求!")
                        && apply.getText().toString().equals("申请连线")));
            }
        }
    }

    /** The app's settings pointed at a running stand-in, as StartPath.startServer leaves them. */
    private static void pointAt(String url) throws Exception {
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists(R.class.getPackage().getName() + "-dataDir")
                .resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.write(prefs.resolve("SXCacheFile.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>"
                + "<string name=\"SX_KDCO_KEY_DEV_BASE_REQUEST_DOMAIN\">" + url + "</string></map>\n")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", url.substring(url.lastIndexOf(':') + 1));
    }
}
