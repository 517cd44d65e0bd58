package com.yixia.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yixia.live.activity.XKXPrepareLiveActivity;
import com.yixia.live.activity.XKXRecordActivity;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.live.LiveAttentionListActivity;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.RecorderOrTogetherActivity;
import com.yixia.xiaokaxiu.publishlivelibrary.AuthenticationActivity;
import com.yixia.xiaokaxiu.publishlivelibrary.ChangeIconActivity;
import com.yixia.xiaokaxiu.publishlivelibrary.WebForAgreementActivity;
import com.yixia.xkxlibrary.activity.VideoPlayActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import server.AccountPaths;
import server.StandInServer;
import server.Store;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.publish.activity.RecordActivity;

import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.service.ChatService;
import unnamed.LiveChatFragment;
import unnamed.MessageAdapter;

/**
 * For the live job tests: the parts of a phone the live rooms rely on (the camera and microphone
 * the user allows, the chat service Android runs when a room binds it), the way a member goes live
 * (the create screen's live button, the prepare screen, the anchor's room) and what a room's chat
 * list shows.
 */
public final class LivePhone {

    /** The chat service prepare runs, until endChat ends it. */
    private static ServiceController<ChatService> chat;

    private LivePhone() {
    }

    /** Allows the camera, microphone and location, and runs the chat service for the rooms that bind it. */
    public static void prepare() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        chat = Robolectric.buildService(ChatService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class), chat.get().onBind(new Intent()));
    }

    /**
     * Ends the chat service prepare ran, as the end of its process would: first its config fetches (one
     * that fails posts a retry), then, as it is destroyed, its retries and its connection.
     */
    public static void endChat() throws Exception {
        if (chat != null) {
            Field fetches = ChatService.class.getDeclaredField("executor");
            fetches.setAccessible(true);
            ExecutorService executor = (ExecutorService) fetches.get(chat.get());
            executor.shutdownNow();
            executor.awaitTermination(20, TimeUnit.SECONDS);
            chat.destroy();
            chat = null;
        }
    }

    /** Runs the service the app last asked Android to start of this type, as Android would; returns it. */
    public static <T extends Service> T runStarted(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = shadowOf(app).getNextStartedService();
        while (start != null && !type.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertTrue(type.getName() + " not started", start != null);
        return Robolectric.buildService(type, start).create().startCommand(0, 1).get();
    }

    /** Taps the create screen's live button (as the feed's "+" opens it) and returns the prepare screen it leads to. */
    public static XKXPrepareLiveActivity openPrepare() throws Exception {
        Activity create = Robolectric.buildActivity(RecorderOrTogetherActivity.class).setup().get();
        tap(create.findViewById(com.yixia.xiaokaxiu.R.id.yizhibo_lay));
        return next(create, XKXPrepareLiveActivity.class);
    }

    /**
     * A signed-in new member's first live from the live button: the prepare screen asks for a profile icon,
     * then the streamer agreement, then stops at the real-name gate; once the test certifies the
     * member it goes live. Returns the anchor's room.
     */
    public static XKXRecordActivity firstLive(StandInServer server) throws Exception {
        return firstLive(server, true);
    }

    /**
     * As firstLive, with the live link (连线) on or off: off, the room streams on the default engine
     * and offers its own features (KTV).
     */
    public static XKXRecordActivity firstLive(StandInServer server, boolean link) throws Exception {
        prepare();
        ChangeIconActivity icon = next(openPrepare(), ChangeIconActivity.class);
        pickIcon(icon);
        RecordActivity jump = next(icon, RecordActivity.class);
        WebForAgreementActivity agreement = next(next(jump, XKXPrepareLiveActivity.class), WebForAgreementActivity.class);
        tap(agreement.findViewById(com.yixia.xiaokaxiu.publishlivelibrary.R.id.btn_agree));
        next(agreement, AuthenticationActivity.class);
        AccountPaths.certify(server.store, com.yixia.xiaokaxiu.Application.currentMember.memberid);
        return goLive(openPrepare(), link);
    }

    /**
     * A new member goes live on this phone, which then leaves the anchor's room (A's phone goes on
     * with the live) and becomes a new viewer's: the viewer registers, follows the anchor and signs
     * in again. Returns the live's scid.
     */
    public static String liveThenFollower(StandInServer server, String anchorPhone, String viewerPhone, String password) throws Exception {
        AccountScreens.register(server, anchorPhone, password, "主播甲");
        long anchor = com.yixia.xiaokaxiu.Application.currentMember.memberid;
        XKXRecordActivity room = firstLive(server);
        Instrumentation phone = new Instrumentation();
        phone.callActivityOnPause(room);
        phone.callActivityOnStop(room);
        phone.callActivityOnDestroy(room);
        // A's live sign-in stays until the viewer signs in here: the room's status reports go on, as on A's phone
        follower(server, anchor, viewerPhone, password, "观众乙");
        assertTrue(SocialScreens.idleUntil(AccountScreens.signIn(viewerPhone, password)::isFinishing));
        return ((LiveBean) room.getIntent().getParcelableExtra("bean")).getScid();
    }

    /**
     * A new member, 主播甲, registers with the anchor's phone, then each viewer (a phone, then a nickname) registers
     * and follows it; 主播甲 signs in again and goes live with the link on. Returns the anchor's room.
     */
    public static XKXRecordActivity liveWithFollowers(StandInServer server, String anchorPhone, String password, String... viewers)
            throws Exception {
        AccountScreens.register(server, anchorPhone, password, "主播甲");
        long anchor = com.yixia.xiaokaxiu.Application.currentMember.memberid;
        for (int i = 0; i < viewers.length; i += 2) {
            follower(server, anchor, viewers[i], password, viewers[i + 1]);
        }
        assertTrue(SocialScreens.idleUntil(AccountScreens.signIn(anchorPhone, password)::isFinishing));
        return firstLive(server);
    }

    /** A new member registers on this phone (signed in from here on) and follows the anchor, 主播甲, from its page. */
    public static void follower(StandInServer server, long anchor, String phone, String password, String nickname) throws Exception {
        AccountScreens.register(server, phone, password, nickname);
        long member = com.yixia.xiaokaxiu.Application.currentMember.memberid;
        PersonalHomepageActivity page = Robolectric.buildActivity(PersonalHomepageActivity.class, new Intent().putExtra("memberid", "" + anchor)).setup().get();
        // the follow button acts once the page has loaded A
        TextView name = (TextView) page.findViewById(com.yixia.xiaokaxiu.R.id.user_name);
        assertTrue(SocialScreens.idleUntil(() -> "主播甲".equals(name.getText().toString())));
        tap(page.findViewById(com.yixia.xiaokaxiu.R.id.btn_home_page_attention));
        assertTrue(SocialScreens.idleUntil(() -> !server.store.where("follow", "memberid", member).isEmpty()));
    }

    /** Goes live from the prepare screen, with the live link (the ZEGO engine) on or off; returns the anchor's room. */
    public static XKXRecordActivity goLive(XKXPrepareLiveActivity prepare, boolean link) throws Exception {
        View form = prepare.findViewById(com.yixia.xiaokaxiu.publishlivelibrary.R.id.cover_layout);
        assertTrue(SocialScreens.idleUntil(() -> form.getVisibility() == View.GONE));
        if (link) {
            tap(prepare.findViewById(com.yixia.xiaokaxiu.publishlivelibrary.R.id.layout_conn_line));
        }
        tap(prepare.findViewById(com.yixia.xiaokaxiu.publishlivelibrary.R.id.btn_live));
        return next(prepare, XKXRecordActivity.class);
    }

    /**
     * Enters the live the signed-in member follows, from the following-live list; returns the
     * viewer's room. The room runs an endless animation (the free-gift button's), so from here on
     * the display draws its frames only as the clock goes on.
     */
    public static VideoPlayActivity enterFollowed() throws Exception {
        LiveAttentionListActivity following = Robolectric.buildActivity(LiveAttentionListActivity.class).setup().get();
        ListView list = (ListView) following.findViewById(com.yixia.xiaokaxiu.R.id.live_list);
        ListAdapter lives = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertTrue(waitFor(20, () -> lives.getCount() == 1 && list.getChildCount() > list.getHeaderViewsCount()));
        ShadowChoreographer.setPaused(true);
        tap(list.getChildAt(list.getHeaderViewsCount()).findViewById(com.yixia.xiaokaxiu.R.id.tab_live_lay0));
        VideoPlayActivity room = next(following, VideoPlayActivity.class);
        assertTrue(waitFor(20, () -> room.findViewById(tv.garvoza.play.R.id.btn_gift) != null
                && room.findViewById(tv.garvoza.play.R.id.btn_gift).getHeight() > 0));
        // the newcomer's hint (in the app's first room) covers the room until a finger taps it
        View hint = room.findViewById(tv.garvoza.play.R.id.conver_clear_screen_hine);
        if (hint.isShown()) {
            tap(hint);
            assertTrue(waitFor(20, () -> !hint.isShown()));
        }
        // the phone's keyboard, hidden as the room opens: its showing and hiding reach the chat as the
        // room's keyboard watcher passes them on
        LiveChatFragment chat = (LiveChatFragment) room.getSupportFragmentManager().findFragmentById(tv.garvoza.play.R.id.chat_layout);
        InputMethodManager keyboard = (InputMethodManager) room.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(hint.getWindowToken(), 0);
        shadowOf(keyboard).setSoftInputVisibilityHandler(shown -> chat.updateInputLayout(!shown, 0));
        return room;
    }

    /**
     * Gives a member without a profile icon one, on the screen the prepare screen sends it to: the
     * album (a phone with a gallery and no crop app) hands back a photo, which is uploaded.
     */
    public static void pickIcon(ChangeIconActivity screen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app).checkActivities(true);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(pick, resolve("gallery"));
        // A new app process starts with FileProvider's path cache empty; an earlier test of this JVM left its own.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        File photo = new File(app.getExternalCacheDir(), "photo.png");
        Files.write(photo.toPath(), Store.solidPng(0x3366cc));
        tap(screen.findViewById(com.yixia.xiaokaxiu.publishlivelibrary.R.id.btn_chenge));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Waits for the next screen of the app the activity starts (permission requests and other apps left out) and opens it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        assertTrue(SocialScreens.idleUntil(() -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            while (next[0] != null && !from.getPackageName().equals(target(from, next[0]).getPackageName())) {
                next[0] = shadowOf(from).getNextStartedActivity();
            }
            return next[0] != null;
        }));
        assertTrue(next[0].toString(), type.getName().equals(target(from, next[0]).getClassName()));
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The screen an intent opens (the app's own, another app's, or none: a permission request). */
    private static ComponentName target(Activity from, Intent intent) {
        ComponentName target = intent.resolveActivity(from.getPackageManager());
        return target == null ? new ComponentName("", "") : target;
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            VideoJobs.tap(view);
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static ResolveInfo resolve(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example." + name;
        info.activityInfo.name = "com.example." + name + ".Main";
        return info;
    }

    /**
     * Starts a second phone (ViewerPhone, a process of its own) on which the given member enters
     * the live it follows and sends these comments.
     */
    public static Process viewer(StandInServer server, String phone, String password, String... comments) throws Exception {
        return viewerWithDanmaku(server, "", phone, password, comments);
    }

    /** As viewer; after the comments, the viewer sends this paid danmaku (none when blank). */
    public static Process viewerWithDanmaku(StandInServer server, String danmaku, String phone, String password, String... comments)
            throws Exception {
        return secondPhone(server, danmaku, "", phone, password, comments);
    }

    /**
     * As viewer; after the comment the viewer taps 连线 and 申请连线, and waits for the anchor's answer it
     * is told to expect: "agree" (then the link, until the anchor ends it) or "refuse".
     */
    public static Process linkViewer(StandInServer server, String answer, String phone, String password, String comment) throws Exception {
        return secondPhone(server, "", answer, phone, password, comment);
    }

    private static Process secondPhone(StandInServer server, String danmaku, String link, String phone, String password, String... comments)
            throws Exception {
        // As on a device, Gson may reach into java.lang (ResponseBean<Void>, the comment reply).
        return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--add-opens=java.base/java.lang=ALL-UNNAMED",
                "-Drobolectric.usePreinstrumentedJars=false", "-Dmaven.repo.local=" + System.getProperty("maven.repo.local"),
                "-Dphone.server=" + server.url(), "-Dphone.number=" + phone, "-Dphone.password=" + password,
                "-Dphone.comments=" + String.join("|", comments), "-Dphone.danmaku=" + danmaku, "-Dphone.link=" + link,
                "-cp", System.getProperty("java.class.path"), ViewerPhone.class.getName()).inheritIO().start();
    }

    /**
     * Runs the main looper, its clock going with the real one, until done is true or the seconds
     * have passed; returns done's last answer.
     */
    public static boolean waitFor(int seconds, java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (done.call()) {
                return true;
            }
        }
        return done.call();
    }

    /** A finger's tap on the view once the room has laid it out (its frames come only as the clock goes on). */
    public static void tap(View view) throws Exception {
        assertTrue(waitFor(20, () -> view.isShown() && view.getHeight() > 0));
        VideoJobs.tap(view);
        // the click comes with the next frame
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /**
     * A finger comments in the room: 评论 raises the keyboard and with it the chat's send row; the
     * finger types in edit_chat and taps 发送, which sends the comment and lowers the keyboard.
     */
    public static void comment(Activity room, String text) throws Exception {
        tap(room.findViewById(tv.garvoza.play.R.id.btn_chat));
        EditText edit = (EditText) room.findViewById(tv.garvoza.play.R.id.edit_chat);
        tap(edit);
        // Robolectric's activity reports no focus of its own
        shadowOf(room).setCurrentFocus(room.getWindow().getCurrentFocus());
        edit.setText(text);
        tap(room.findViewById(tv.garvoza.play.R.id.btn_send));
        assertTrue(waitFor(20, () -> !edit.isShown()));
    }

    /** The texts of the room's danmaku, oldest first (the danmaku view keeps each with the row view it draws). */
    @SuppressWarnings("unchecked")
    public static List<String> danmaku(Activity room) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View view = room.findViewById(tv.garvoza.play.R.id.danmaku);
        List<String> texts = new ArrayList<String>();
        Field kept = DanmakuView.class.getDeclaredField("danmakus");
        kept.setAccessible(true);
        List<BaseDanmaku> shown = view == null ? new ArrayList<BaseDanmaku>() : new ArrayList<BaseDanmaku>((List<BaseDanmaku>) kept.get(view));
        for (BaseDanmaku danmaku : shown) {
            texts.add(((TextView) ((View) danmaku.tag).findViewById(tv.garvoza.play.R.id.message)).getText().toString());
        }
        return texts;
    }

    /** The texts of the room's chat list, oldest first: comments, and the names of who came in. */
    public static List<String> chat(Activity room) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) room.findViewById(tv.garvoza.play.R.id.message_list_view);
        List<String> texts = new ArrayList<String>();
        MessageAdapter messages = list == null ? null : (MessageAdapter) list.getAdapter();
        for (int i = 0; messages != null && i < messages.getItemCount(); i++) {
            MsgBean message = messages.getMessage(i);
            if (message != null) {
                // an entry line (msgType 4) shows the name of who came in
                texts.add(message.getMsgType() == 4 ? message.getNickname() : message.getContent());
            }
        }
        return texts;
    }
}
