package com.yixia.xiaokaxiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.camera.record.ui.record.views.ThemeView;
import com.yixia.upload.service.UploaderService;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaPreviewActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.PublishVideoActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.RecorderOrTogetherActivity;
import com.yixia.xiaokaxiu.model.DataBaseCenter;
import com.yixia.xiaokaxiu.model.LocalVideoModel;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.view.videoListItem.VideoListCommonItemView;
import com.yixia.xiaokaxiu.view.videocontent.VideoContentRightBtnListView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import server.StandInServer;
import unnamed.FastClickDetector;
import unnamed.FoundFragment;
import unnamed.LipSyncRecordFragment;
import unnamed.VideoCommentFragment;
import unnamed.VoiceListFragment;

/**
 * For the video job tests against the server stand-in: a video published from a file on the
 * device through the publish screen (where the preview hands it over; the recorder's engine is a
 * stand-in), and the texts a screen shows.
 */
public final class VideoJobs {

    private static ActivityController<PublishVideoActivity> publishing;
    private static final List<Long> published = new ArrayList<Long>();

    private VideoJobs() {
    }

    /** Publishes a new file from the publish screen with this caption; returns once the video exists. */
    public static void publish(StandInServer server, String caption) throws Exception {
        send(server, openPublish(caption));
    }

    /** The publish screen as the preview opens it, on a new 300 KB file, with this caption typed. */
    public static PublishVideoActivity openPublish(String caption) throws Exception {
        return openPublish(caption, "0");
    }

    /** The same, for a video made with the song of this id. */
    public static PublishVideoActivity openPublish(String caption, String voiceid) throws Exception {
        return openPublish(caption, voiceid, 4);
    }

    /** The same, for a video of this type as its recorder hands it over (1: one the together square offers). */
    public static PublishVideoActivity openPublish(String caption, String voiceid, int videotype) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getExternalFilesDir(null), System.nanoTime() + ".mp4");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[300 * 1024]);
        out.close();
        bindUploader();
        LocalVideoModel video = new LocalVideoModel();
        video.createtime = System.currentTimeMillis();
        published.add(video.createtime);
        video.localvideopath = video.transcodedvideopath = file.getPath();
        video.localvideocover = file.getPath() + ".jpg";
        video.videotime = 5000;
        video.videotype = videotype;
        video.voiceid = voiceid;
        video.localvideoname = caption;
        Intent intent = new Intent(app, PublishVideoActivity.class).putExtra("LocalVideoModel", video)
                .putExtra("mVideoPath", file.getPath()).putExtra("local_video_from", 1);
        publishing = Robolectric.buildActivity(PublishVideoActivity.class, intent).setup();
        ((EditText) publishing.get().findViewById(R.id.video_edit_desc)).setText(caption);
        return publishing.get();
    }

    /** The app's upload service, as the publish screen binds it. */
    public static void bindUploader() {
        Context app = RuntimeEnvironment.getApplication();
        UploaderService uploader = Robolectric.buildService(UploaderService.class).create().get();
        shadowOf((Application) app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UploaderService.class), uploader.onBind(new Intent(app, UploaderService.class)));
    }

    /** Taps publish, waits until the upload and create_video have made the video, and closes the screen as its share screen does. */
    public static void send(StandInServer server, PublishVideoActivity screen) throws Exception {
        int before = server.store.rows("video").size();
        tap(screen.findViewById(R.id.publish_video_lay));
        assertTrue(SocialScreens.idleUntil(() -> server.store.rows("video").size() > before));
        publishing.pause().stop().destroy();
        // the share screen it opened is left unopened
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The preview this intent opens, once its surface is created (as its window does), its themes show and the engine has buffered the first. */
    public static MediaPreviewActivity openPreview(Intent open) throws Exception {
        assertEquals(MediaPreviewActivity.class.getName(), open.getComponent().getClassName());
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class, open).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) preview.findViewById(R.id.preview_theme)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(surface.getCallbacks())) {
            callback.surfaceCreated(surface);
        }
        assertTrue(waitFor(() -> view(preview.findViewById(R.id.themes), ThemeView.class) != null && !preview.findViewById(R.id.loading).isShown()));
        // the theme the app installs, shown and picked
        View theme = row((ViewGroup) preview.findViewById(R.id.themes), "xkx");
        assertTrue(theme.isShown() && theme.findViewById(R.id.selected).isShown());
        return preview;
    }

    /**
     * In the preview (of a signed-in member) a finger taps 发布; on the publish screen the export opens it types this caption
     * and taps 发布. Returns the video's local record once the stand-in has stored the video and the record is kept.
     */
    public static LocalVideoModel publishFromPreview(StandInServer server, MediaPreviewActivity preview, String caption) throws Exception {
        return publishFromPreview(server, openPublish(preview), caption);
    }

    /** In the preview a finger taps 发布; returns the publish screen the export opens. */
    public static PublishVideoActivity openPublish(MediaPreviewActivity preview) throws Exception {
        bindUploader();
        tap(preview.findViewById(R.id.share_lay));
        // the export runs off the main thread, then opens the publish screen
        assertTrue(waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null));
        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals(PublishVideoActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(PublishVideoActivity.class, open).setup().get();
    }

    /** The same, from the publish screen the preview's export opened. */
    public static LocalVideoModel publishFromPreview(StandInServer server, PublishVideoActivity publish, String caption) throws Exception {
        int before = server.store.rows("video").size();
        ((EditText) publish.findViewById(R.id.video_edit_desc)).setText(caption);
        tap(publish.findViewById(R.id.publish_video_lay));
        long createtime = publish.localVideo.createtime;
        published.add(createtime);
        assertTrue(waitFor(() -> server.store.rows("video").size() > before
                && DataBaseCenter.getSharedInstance().getLocalVideoMgr().getLocalVideoModel(createtime) != null));
        assertTrue(server.store.rows("video").values().stream().anyMatch(v -> caption.equals(v.get("desc").getAsString())));
        return DataBaseCenter.getSharedInstance().getLocalVideoMgr().getLocalVideoModel(createtime);
    }

    /**
     * Opens the player from the tile of the list fragment that shows this caption, as a finger's tap on its cover does;
     * the main screen opens on its 最热 tab, so a finger first taps the 发现 tab, and the pager turns to it as the screen's
     * frames run (drawn here: the host draws none).
     */
    public static PlayerActivity openPlayer(Fragment list, String caption) throws Exception {
        if (list instanceof FoundFragment) {
            tap(text(list.getActivity().findViewById(R.id.magic_indicator), "发现"));
            View root = list.getActivity().getWindow().getDecorView();
            for (int frame = 0; frame < 2; frame++) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        VideoListCommonItemView[] tile = new VideoListCommonItemView[1];
        assertTrue(waitFor(() -> (tile[0] = tile(list.getView(), caption)) != null));
        tap(tile[0].findViewById(R.id.video_cover));
        Intent open = shadowOf(list.getActivity()).getNextStartedActivity();
        return Robolectric.buildActivity(PlayerActivity.class, open).setup().get();
    }

    /** 小明 publishes a video and signs out; 小红 signs up and opens it in the player from the new feed. */
    public static PlayerActivity openAsViewer(StandInServer server) throws Exception {
        StartPath.createApplication();
        AccountScreens.register(server, "13800000001", "secret1", "小明");
        publish(server, "小明的视频");
        ((com.yixia.xiaokaxiu.Application) com.yixia.xiaokaxiu.Application.getInstance()).logout();
        AccountScreens.register(server, "13800000002", "secret2", "小红");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        PlayerActivity player = openPlayer(fragment(main.get(), FoundFragment.class), "小明的视频");
        main.pause().stop().destroy();
        return player;
    }

    /** In the player: likes the video, comments, and follows its author; returns once the comment shows. */
    public static void likeCommentAndFollow(PlayerActivity player, String comment) throws Exception {
        tap(player.findViewById(R.id.video_like_imv));
        ((EditText) player.findViewById(R.id.comment_edit)).setText(comment);
        tap(player.findViewById(R.id.comment_send));
        // the comments show in the list the comment button opens; closing it brings the buttons back
        tap(player.findViewById(R.id.video_comment_imv));
        assertTrue(SocialScreens.idleUntil(() -> texts(fragment(player, VideoCommentFragment.class).getView(), true).contains(comment)));
        tap(player.findViewById(R.id.comment_list_close));
        assertTrue(waitFor(() -> !player.isKeyboardShown()));
        tap(player.findViewById(R.id.add_attention_imv));
        // the follow state the server answers is kept on the player's buttons
        VideoContentRightBtnListView buttons = view(player.getWindow().getDecorView(), VideoContentRightBtnListView.class);
        assertTrue(SocialScreens.idleUntil(() -> buttons.getVideoModel().getIsfocus() == 1));
    }

    private static VideoListCommonItemView tile(View root, String caption) {
        if (root instanceof VideoListCommonItemView && texts(root, true).contains(caption)) {
            return (VideoListCommonItemView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            VideoListCommonItemView found = tile(((ViewGroup) root).getChildAt(i), caption);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A finger's tap on this view: it scrolls the view into sight, checks that at least 16 by 16 px of
     * it show on the screen, then taps the middle of what shows; the view under the finger, or its
     * clickable parent, gets it. A post that lands while it scrolls (a cover decoded off the main
     * thread) can lay the screen out anew and move the view; as a person looks again, it scrolls
     * again while the view moves (three looks at most).
     */
    public static void tap(View view) {
        int[] scrolled = new int[2];
        int[] settled = new int[2];
        int looks = 0;
        do {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            view.getLocationInWindow(scrolled);
            shadowOf(Looper.getMainLooper()).idle();
            view.getLocationInWindow(settled);
        } while (!Arrays.equals(scrolled, settled) && ++looks < 3);
        Rect shown = new Rect();
        assertTrue("not on the screen: " + view, view.isShown() && view.getGlobalVisibleRect(shown));
        assertTrue("too small for a finger: " + shown, shown.width() >= 16 && shown.height() >= 16);
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first text view under root that shows this text, or null. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown edit box under root whose hint reads this word, as a user tells the boxes apart; fails where none does. */
    public static EditText field(View root, String hint) {
        List<View> all = new ArrayList<View>(Arrays.asList(root));
        for (int i = 0; i < all.size(); i++) {
            View view = all.get(i);
            if (view instanceof EditText && view.isShown() && hint.equals(String.valueOf(((EditText) view).getHint()))) {
                return (EditText) view;
            }
            for (int j = 0; view instanceof ViewGroup && j < ((ViewGroup) view).getChildCount(); j++) {
                all.add(((ViewGroup) view).getChildAt(j));
            }
        }
        throw new AssertionError("no box shows the hint " + hint);
    }

    /** The first view of this class under root, or null. */
    public static <T extends View> T view(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = view(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * After a test: signs out, takes the screens it left open off the app-wide event bus, as their
     * destruction would, so that they do not answer the next test's events, and removes the local
     * records of its videos from the app-wide database.
     */
    public static void closeScreens() throws Exception {
        for (long createtime : published) {
            DataBaseCenter.getSharedInstance().getLocalVideoMgr().deleteLocalVideoModel(createtime);
        }
        published.clear();
        ((com.yixia.xiaokaxiu.Application) com.yixia.xiaokaxiu.Application.getInstance()).clearLoginUser();
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object screen : new ArrayList<Object>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(screen);
        }
    }

    /** The first fragment of this class the screen holds, among its fragments' own fragments too. */
    public static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        List<Fragment> all = new ArrayList<Fragment>(screen.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** Runs the main looper with its clock moving on (delayed posts run), until done is true or twenty seconds have passed. */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        return SocialScreens.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.call();
        });
    }

    /** The texts of the text views under root (those that show, when shown is true). */
    public static List<String> texts(View root, boolean shown) {
        List<String> texts = new ArrayList<String>();
        if (root instanceof TextView && (!shown || root.isShown())) {
            texts.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) root).getChildAt(i), shown));
        }
        return texts;
    }

    /** The texts the screen shows. */
    public static List<String> texts(Activity screen) {
        return texts(screen.getWindow().getDecorView(), true);
    }

    /**
     * On the main screen, a finger opens the left menu with the top bar's menu button and taps the menu's view of this id
     * (in a test run with ShadowFinishingScroller, as the main screen's lists need).
     */
    public static void tapInMenu(MainActivity main, int id) {
        tap(main.findViewById(R.id.ibt_top_nav_left));
        // the menu slides open, and after an entry's tap slides shut
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        tap(main.findViewById(id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The signed-in member's own page, as a finger opens it from the left menu's head (its avatar logo or nickname music_work_num). */
    public static PersonalHomepageActivity openOwnPage(MainActivity main, int head) {
        tapInMenu(main, head);
        return Robolectric.buildActivity(PersonalHomepageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * The app started from its launcher (StartPath.start) and a finger's tap on the main screen's record
     * button; returns the intent of the create chooser it opens, which opens the chooser as often as a
     * test needs. What the app keeps for the whole process starts as in a fresh process: the button's
     * throttle (it ignores a tap within half a second of the last one), the recorders' song list and
     * their chosen song (an earlier test's name its own stand-in's files, or none).
     */
    public static Intent tapRecordButton() throws Exception {
        Field last = FastClickDetector.class.getDeclaredField("lastCallTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        VoiceListFragment.voiceList = new ArrayList<VoiceModel>();
        VoiceListFragment.cachedVoiceList = new ArrayList<VoiceModel>();
        LipSyncRecordFragment.currentMusic = null;
        Activity main = StartPath.start();
        tap(main.findViewById(R.id.recorder_img_btn));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertTrue("the record button opened nothing", open != null
                && RecorderOrTogetherActivity.class.getName().equals(open.getComponent().getClassName()));
        return open;
    }

    /** The row of this list (one of its children on the screen) that shows this text, or null. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), true).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * In this list a finger taps the follow button of the row that shows this name; returns once the
     * stand-in holds the signed-in member's follow of the member of this id and the row shows the
     * followed button in its place.
     */
    public static void followInRow(StandInServer server, ViewGroup list, String name, long memberid) throws Exception {
        long me = com.yixia.xiaokaxiu.Application.currentMember.memberid;
        ImageView follow = (ImageView) row(list, name).findViewById(R.id.attention_select);
        assertTrue(follow.getDrawable() != null);
        tap(follow);
        assertTrue(waitFor(() -> server.store.where("follow", "memberid", me).stream().anyMatch(f -> f.get("followid").getAsLong() == memberid)
                && row(list, name).findViewById(R.id.attention_selected).isShown() && !row(list, name).findViewById(R.id.attention_select).isShown()));
        assertTrue(((ImageView) row(list, name).findViewById(R.id.attention_selected)).getDrawable() != null);
    }

    /** A finger taps the row of this list that shows this name (its attention_main); it opens the page of the member of this id. */
    public static void opensPage(Activity screen, ViewGroup list, String name, long memberid) {
        tap(row(list, name).findViewById(R.id.attention_main));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(PersonalHomepageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(String.valueOf(memberid), open.getStringExtra("memberid"));
    }

    /** A phone's content provider that only answers queries, as the app's readers use it. */
    public abstract static class QueryOnlyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
