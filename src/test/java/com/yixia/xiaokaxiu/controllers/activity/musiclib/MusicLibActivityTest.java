package com.yixia.xiaokaxiu.controllers.activity.musiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.together.InitiateRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.together.TogetherActivity;
import com.yixia.xiaokaxiu.view.MusicLibView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.StandInServer;
import unnamed.MusicLibCollectionFragment;
import unnamed.VoiceListFragment;

/** J37: the music library opens from the together square's 发起合演 with its tabs in place; a song row picks the song. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class MusicLibActivityTest {

    private static ActivityController<MusicLibActivity> library;

    @After
    public void closeScreens() throws Exception {
        close();
        VideoJobs.closeScreens();
    }

    /** The library as a finger on the together square's 发起合演 opens it. */
    public static MusicLibActivity open() {
        StartPath.createApplication();
        TogetherActivity square = Robolectric.buildActivity(TogetherActivity.class).setup().get();
        VideoJobs.tap(square.findViewById(R.id.right));
        library = Robolectric.buildActivity(MusicLibActivity.class, shadowOf(square).getNextStartedActivity()).setup();
        return library.get();
    }

    /** Leaves the library: its screen clears the recording source the square set. */
    public static void close() {
        if (library != null) {
            library.pause().stop().destroy();
            library = null;
        }
    }

    /** A fresh server stand-in, with a member signed up on this phone under this nickname. */
    static StandInServer signedIn(String phone, String nickname) throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, phone, "secret", nickname);
        return server;
    }

    /** The texts of a view tree, one a line. */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The texts of every row of a list as its adapter binds them (the screen shows only the first few). */
    static String rowTexts(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            texts.append(texts(row.itemView));
        }
        return texts.toString();
    }

    /** The song row under root that shows this title, once it shows. */
    public static MusicLibView row(View root, String title) throws Exception {
        TextView[] shown = new TextView[1];
        assertTrue(VideoJobs.waitFor(() -> (shown[0] = VideoJobs.text(root, title)) != null));
        View row = shown[0];
        while (!(row instanceof MusicLibView)) {
            row = (View) row.getParent();
        }
        return (MusicLibView) row;
    }

    /** Taps the library's tab of this title; the pager turns to it as the screen's frames run (drawn here: the host draws none). */
    static void tapTab(MusicLibActivity screen, String title) {
        VideoJobs.tap(VideoJobs.text(screen.findViewById(R.id.magic_indicator), title));
        View root = screen.getWindow().getDecorView();
        for (int frame = 0; frame < 2; frame++) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void opensWithTheLibrary() {
        MusicLibActivity screen = open();

        assertFalse(screen.isFinishing());
        assertNotNull(screen.getSupportFragmentManager().findFragmentById(R.id.menu_frame));
    }

    /** Against the server stand-in the recommend tab shows the seeded songs, classes and albums; a song row tapped opens the together recorder with its song. */
    @Test
    public void showsTheSeededClassesAndSongsAndARowPicksItsSong() throws Exception {
        StartPath.startServer();
        MusicLibActivity screen = open();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.music_lib_recommend_list);

        assertTrue(SocialScreens.idleUntil(() -> {
            String shown = rowTexts(list);
            return shown.contains("晴天的约定\n") && shown.contains("快乐星期天\n") && shown.contains("流行\n") && shown.contains("夏日精选\n");
        }));
        // the song's title reads on its row's dark ground
        MusicLibView song = row(list, "晴天的约定");
        TextView title = (TextView) song.findViewById(R.id.music_title);
        assertTrue(title.isShown() && "晴天的约定".equals(title.getText().toString()));
        int ground = ((ColorDrawable) song.findViewById(R.id.music_lib_view_lay).getBackground()).getColor();
        assertTrue(Math.abs(Color.luminance(title.getCurrentTextColor()) - Color.luminance(ground)) > 0.5f);
        VideoJobs.tap(song.findViewById(R.id.music_lib_view_lay));
        // once the song is downloaded
        assertTrue(VideoJobs.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
        assertEquals(InitiateRecorderActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("晴天的约定", VoiceListFragment.selectedVoice.getTitle());
    }

    /** Against the server stand-in a row's play plays its song; once the song has ended, the play button plays it again. */
    @Test
    public void aRowPlaysItsSongAgainAfterItEnds() throws Exception {
        StartPath.startServer();
        // The device's decoder: any file plays for 3 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        MusicLibActivity screen = open();
        MusicLibView song = row(screen.findViewById(R.id.music_lib_recommend_list), "晴天的约定");
        ImageView play = (ImageView) song.findViewById(R.id.play_music_img_btn);
        VideoJobs.tap(play);
        assertTrue(VideoJobs.waitFor(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.music_item_play_img));
        // the song ends: the button shows play again
        assertTrue(VideoJobs.waitFor(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.music_item_pause_img));

        VideoJobs.tap(play);
        assertTrue(VideoJobs.waitFor(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.music_item_play_img));
    }

    /** Against the server stand-in a row's song that comes with its video clip plays on play and stops on a second play. */
    @Test
    public void aRowWithAVideoStopsItsSongOnASecondPlay() throws Exception {
        StartPath.startServer();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MusicLibView song = row(open().findViewById(R.id.music_lib_recommend_list), "晴天的约定");
        song.voiceModel.themeType = 30;
        song.voiceModel.setVideolinkurl(song.voiceModel.getAudio());
        ImageView play = (ImageView) song.findViewById(R.id.play_music_img_btn);
        VideoJobs.tap(play);
        assertTrue(VideoJobs.waitFor(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.music_item_play_img));
        // bound again, as its list binds it, the row shows its play button, not a download's progress
        song.setModel(song.voiceModel, 0);
        assertTrue(play.isShown() && !song.findViewById(R.id.music_item_download_pb).isShown());

        VideoJobs.tap(play);
        assertTrue(VideoJobs.waitFor(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.music_item_pause_img));
        assertFalse(song.voiceModel.isPlaying());
    }

    /** Against the server stand-in, signed in: a row's collect stores the song; the 收藏 tab opens on 声音, and 专辑 and 声音 switch its pages. */
    @Test
    public void aRowCollectsItsSongAndTheCollectTabsSwitch() throws Exception {
        StandInServer server = signedIn("13800000037", "选歌的人");
        MusicLibActivity screen = open();
        VideoJobs.tap(row(screen.findViewById(R.id.music_lib_recommend_list), "晴天的约定").findViewById(R.id.btn_music_collect));
        assertTrue(VideoJobs.waitFor(() -> server.store.where("collect", "did", "1").size() == 1));

        tapTab(screen, "收藏");
        View collect = VideoJobs.fragment(screen, MusicLibCollectionFragment.class).getView();
        ViewPager pages = (ViewPager) collect.findViewById(R.id.music_lib_collect_viewpager);
        VideoJobs.tap(collect.findViewById(R.id.music_lib_collect_album));
        assertEquals(1, pages.getCurrentItem());
        VideoJobs.tap(collect.findViewById(R.id.music_lib_collect_voice));
        assertEquals(0, pages.getCurrentItem());
    }
}
