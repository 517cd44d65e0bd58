package com.yixia.live.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.facebook.soloader.SoLoader;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import tv.garvoza.base.bean.DirectorLiveStatusBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.service.ChatService;
import tv.garvoza.publish.R;
import tv.garvoza.publish.bean.MusicBean;
import tv.garvoza.publish.bean.PublishLiveBean;
import unnamed.DownloadAdapter;
import unnamed.EndLiveDialog;
import unnamed.ExistMusicAdapter;
import unnamed.KtvSearchMusicFragment;
import unnamed.PreferenceHelper;

/**
 * The anchor's live room as the prepare screen opens it once the live is created.
 */
@RunWith(RobolectricTestRunner.class)
// The app's Application loads native libraries; a plain one with Fresco set up is enough here.
@Config(application = android.app.Application.class)
public class XKXRecordActivityTest {

    @After
    public void tearDown() {
        MemberBean.logout();
    }

    private XKXRecordActivity open(PublishLiveBean bean) {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
        // The chat service talks to the live server; here it does not answer the binding.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), ChatService.class));
        MemberBean member = new MemberBean();
        member.setMemberid(42);
        member.setIcon("http://img.example/icon.png");
        MemberBean.login(member);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XKXRecordActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("share", -2);
        intent.putExtra("isMorLive", false);
        return Robolectric.buildActivity(XKXRecordActivity.class, intent).setup().get();
    }

    /**
     * The room is laid out, the default stream engine is set up and the screen waits for the
     * camera, which is a device; the end-live confirmation stays available.
     */
    @Test
    public void liveRoomOpensAndWaitsForTheCamera() {
        XKXRecordActivity screen = open(new PublishLiveBean());

        assertEquals(View.VISIBLE, screen.findViewById(R.id.yixia_render_view).getVisibility());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);

        // Back before the stream is up asks to confirm ending the live instead of leaving.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof EndLiveDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The default stream engine's more menu offers the face stickers beside beauty, camera and mirror. */
    @Test
    public void moreMenuOffersTheFaceStickers() {
        XKXRecordActivity screen = open(new PublishLiveBean());
        VideoJobs.tap(screen.findViewById(R.id.btn_more));

        View stickers = screen.findViewById(R.id.live_face_detect);
        assertTrue(stickers != null && stickers.isShown());
    }

    /**
     * A KTV live offers the song picker, which starts on the list of downloaded songs; against the
     * server stand-in its search finds the music library's song by part of its singer.
     */
    @Test
    @Config(application = com.yixia.xiaokaxiu.Application.class, shadows = ShadowFinishingScroller.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void ktvLiveOpensTheSongPickerWhichFindsTheLibrarySong() throws Exception {
        StartPath.startServer();
        StartPath.createApplication();
        XKXRecordActivity screen = open(new Gson().fromJson("{\"scid\":\"s1\",\"ktvType\":1}", PublishLiveBean.class));
        VideoJobs.tap(screen.findViewById(R.id.btn_more));
        VideoJobs.tap(screen.findViewById(R.id.live_sing));

        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.search_music_layout) instanceof KtvSearchMusicFragment);
        assertTrue(((RecyclerView) screen.findViewById(R.id.search_music_lv)).getAdapter() instanceof ExistMusicAdapter);
        EditText box = (EditText) screen.findViewById(R.id.search_music_et);
        box.setText("小雨");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        RecyclerView list = (RecyclerView) screen.findViewById(R.id.search_music_lv);
        assertTrue(SocialScreens.idleUntil(() -> list.getAdapter() instanceof DownloadAdapter && ((DownloadAdapter) list.getAdapter()).getItem(0) != null));
        assertEquals("晴天的约定", ((MusicBean) ((DownloadAdapter) list.getAdapter()).getItem(0)).getName());
    }

    /** The song picker closed with 取消 opens again from the more menu. */
    @Test
    public void ktvSongPickerOpensAgainAfterItIsClosed() throws Exception {
        // A new app process starts without the song picker the room keeps; an earlier test of this JVM left its own.
        Field picker = KtvSearchMusicFragment.class.getDeclaredField("instance");
        picker.setAccessible(true);
        picker.set(null, null);
        XKXRecordActivity screen = open(new Gson().fromJson("{\"scid\":\"s1\",\"ktvType\":1}", PublishLiveBean.class));
        VideoJobs.tap(screen.findViewById(R.id.btn_more));
        VideoJobs.tap(screen.findViewById(R.id.live_sing));
        VideoJobs.tap(screen.findViewById(R.id.cancel_btn));
        assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.search_music_layout));

        VideoJobs.tap(screen.findViewById(R.id.btn_more));
        VideoJobs.tap(screen.findViewById(R.id.live_sing));
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.search_music_layout) instanceof KtvSearchMusicFragment);
    }

    /** While the director room pushes the live, the anchor is told so and cannot end it. */
    @Test
    public void liveBeingPushedByTheDirectorCannotBeEnded() {
        XKXRecordActivity screen = open(new PublishLiveBean());
        screen.getSharedPreferences("directSP", Context.MODE_PRIVATE).edit().putBoolean("isAcceptInvite", false).commit();
        EventBus.getDefault().post(new Gson().fromJson("{\"status\":1}", DirectorLiveStatusBean.class));

        screen.onBackPressed();
        EndLiveDialog dialog = (EndLiveDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.close_btn).getVisibility());
        VideoJobs.tap(dialog.findViewById(R.id.ok_btn));
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.features_layout).getVisibility());
    }
}
