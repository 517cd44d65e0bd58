package com.yixia.xiaokaxiu.controllers.activity.musiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jit.video.CustomTextureVideoView;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.controllers.activity.record.DouYinRecordActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaRecorderActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.VideoMVActivity;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.view.MusicLibView;
import com.yixia.xiaokaxiu.view.VImageView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StandInServer;
import unnamed.DataCache;
import unnamed.MusicCollectFragment;
import unnamed.MusicLibFragment;
import unnamed.MusicLibRankingFreshFragment;
import unnamed.MusicLibRankingHotFragment;
import unnamed.MusicNewGridAdapter;
import unnamed.ShareUrls;
import unnamed.StorageUtil;
import unnamed.VoiceListFragment;
import unnamed.VoiceModelStore;

import static org.robolectric.Shadows.shadowOf;

/** J38: the song page opens on the song it is given, with the list of videos made with it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class MusicContentActivityTest {

    @After
    public void closeScreens() throws Exception {
        MusicLibActivityTest.close();
        VideoJobs.closeScreens();
    }

    /** The song page as a finger on the song's row of the newest chart opens it. */
    static MusicContentActivity open(String title) throws Exception {
        MusicLibRankingActivity charts = MusicLibRankingActivityTest.open();
        MusicLibView row = MusicLibActivityTest.row(VideoJobs.fragment(charts, MusicLibRankingFreshFragment.class).getView(), title);
        VideoJobs.tap(row.findViewById(R.id.music_lib_view_lay));
        Intent intent = shadowOf(charts).getNextStartedActivity();
        assertEquals(MusicContentActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MusicContentActivity.class, intent).setup().get();
    }

    /** Against the server stand-in: a chart row opens the song page on its song, with the list of videos made with it. */
    @Test
    public void aChartRowOpensTheSongPageOnItsSong() throws Exception {
        StartPath.startServer();
        MusicContentActivity screen = open("海边的风");
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(screen.isFinishing());
        assertEquals("2", screen.getIntent().getStringExtra("voiceid"));
        VoiceModel song = (VoiceModel) screen.getIntent().getSerializableExtra("music_model");
        assertEquals("海边的风", song.getTitle());
        assertNotNull(((ListView) screen.findViewById(R.id.videolistview)).getAdapter());
        // the song's cover shows, at its size
        SimpleDraweeView cover = ((VImageView) screen.findViewById(R.id.music_cover_image)).getSimpleDraweeView();
        assertTrue(song.getCover(), song.getCover().startsWith("http") && AccountScreens.shows(cover, song.getCover()));
        Rect shown = new Rect();
        assertTrue(cover.isShown() && cover.getGlobalVisibleRect(shown));
        assertTrue(shown.toString(), shown.width() >= 100 && shown.height() >= 100);
    }

    /** Against the server stand-in, the song's screen once its title shows, on a device whose decoder plays any file for 15 s. */
    private static MusicContentActivity openPlayable(String name) throws Exception {
        StartPath.startServer();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        MusicContentActivity screen = open(name);
        TextView title = (TextView) screen.findViewById(R.id.music_title);
        assertTrue(SocialScreens.idleUntil(() -> name.equals(title.getText().toString())));
        return screen;
    }

    /** Against the server stand-in: play downloads the song into the music cache, then plays it. */
    @Test
    public void downloadsTheSongAndPlaysIt() throws Exception {
        MusicContentActivity screen = openPlayable("晴天的约定");

        VideoJobs.tap(screen.findViewById(R.id.btn_music_play));
        TextView time = (TextView) screen.findViewById(R.id.music_duration_txt);
        assertTrue(SocialScreens.idleUntil(() -> time.getText().toString().endsWith("/00:15")));
        // the folder also holds the app's image cache and fonts folders
        File[] cached = new File(StorageUtil.getBaseDir(), "xiaokaxiu").listFiles(File::isFile);
        assertEquals(1, cached.length);
        assertEquals(44 + 8000 * 15, cached[0].length());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("时长： 00:02/00:15", time.getText().toString());

        // The library's cache screen lists the song once the device has kept it, without its empty notice.
        assertTrue(SocialScreens.idleUntil(() -> VoiceModelStore.loadVoices("KEY_XIAOKAXIU_RECENT_USED_VOICE_MODEL_LIST").size() == 1));
        MusicLibCacheActivity cache = Robolectric.buildActivity(MusicLibCacheActivity.class).setup().get();
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(cache).contains("晴天的约定")));
        assertFalse(VideoJobs.texts(cache).contains("还没有缓存的音乐"));
    }

    /** Against the server stand-in: with 100 songs kept as recently used, playing one of them again moves it to the front. */
    @Test
    public void aSongPlayedAgainMovesToTheFrontOfAFullRecentList() throws Exception {
        MusicContentActivity screen = openPlayable("晴天的约定");
        // the device already keeps 100 songs, this one in the middle
        VoiceModel song = (VoiceModel) screen.getIntent().getSerializableExtra("music_model");
        List<VoiceModel> kept = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            VoiceModel other = new VoiceModel();
            other.musicid = "x" + i;
            kept.add(i == 50 ? song : other);
        }
        DataCache.getInstance().putString("KEY_XIAOKAXIU_RECENT_USED_VOICE_MODEL_LIST", new Gson().toJson(kept));

        VideoJobs.tap(screen.findViewById(R.id.btn_music_play));
        assertTrue(SocialScreens.idleUntil(() -> song.equals(VoiceModelStore.loadVoices("KEY_XIAOKAXIU_RECENT_USED_VOICE_MODEL_LIST").get(0))));
        List<VoiceModel> recent = VoiceModelStore.loadVoices("KEY_XIAOKAXIU_RECENT_USED_VOICE_MODEL_LIST");
        assertEquals(100, recent.size());
        assertEquals(1, Collections.frequency(recent, song));
        assertEquals("x99", recent.get(99).musicid);
    }

    /** Against the server stand-in: a song collected on its page shows in the library's collect tab, without its empty notice. */
    @Test
    public void aCollectedSongShowsInTheCollectTab() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000026", "secret26", "收藏的人");
        MusicContentActivity song = open("晴天的约定");
        TextView title = (TextView) song.findViewById(R.id.music_title);
        assertTrue(SocialScreens.idleUntil(() -> "晴天的约定".equals(title.getText().toString())));
        VideoJobs.tap(song.findViewById(R.id.btn_music_collection));
        assertTrue(SocialScreens.idleUntil(() -> !server.store.rows("collect").isEmpty()));

        MusicLibActivity library = MusicLibActivityTest.open();
        MusicLibActivityTest.tapTab(library, "收藏");
        View collected = VideoJobs.fragment(library, MusicCollectFragment.class).getView();
        assertTrue(VideoJobs.waitFor(() -> VideoJobs.texts(collected, true).contains("晴天的约定")));
        assertFalse(VideoJobs.texts(collected, true).contains("还没有收藏的声音"));
    }

    /**
     * Against the server stand-in: on the page of a song with nine videos, scrolled to the end of the list, the top
     * bar's 使用音乐 shows its choices over the list, where the list stands; 对嘴 opens the recorder with the song, 晃咖
     * the full-screen recorder, a tap beside them closes them, and back closes the page.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void useMusicOpensTheRecorderOfEachChoice() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000027", "secret27", "九首的人");
        for (int i = 1; i <= 9; i++) {
            VideoJobs.send(server, VideoJobs.openPublish("晴天" + i, "1"));
        }
        // as in a fresh process: no recorder opened the library
        MusicLibFragment.fromPage = "";
        MusicContentActivity song = open("晴天的约定");
        ListView videos = (ListView) song.findViewById(R.id.videolistview);
        assertTrue(SocialScreens.idleUntil(() -> videos.getCount() == videos.getHeaderViewsCount() + 3 + videos.getFooterViewsCount()
                && ((List<VideoModel>) videos.getItemAtPosition(videos.getHeaderViewsCount() + 2)).size() == 3));
        // a finger drags the list up to its end
        for (int i = 0; i < 10 && videos.canScrollVertically(1); i++) {
            videos.scrollListBy(videos.getHeight());
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(videos.canScrollVertically(1));
        assertEquals(videos.getCount() - 1, videos.getLastVisiblePosition());
        int end = videos.getFirstVisiblePosition();
        View choices = song.findViewById(R.id.choose_record_lay);
        assertFalse(choices.isShown());

        VideoJobs.tap(song.rightButton);
        Rect shown = new Rect();
        assertTrue(choices.isShown() && choices.getGlobalVisibleRect(shown) && shown.top >= 0);
        VideoJobs.tap(song.findViewById(R.id.record_lay));
        assertFalse(choices.isShown());
        assertEquals(end, videos.getFirstVisiblePosition());
        assertTrue(VideoJobs.waitFor(() -> shadowOf(song).peekNextStartedActivity() != null));
        assertEquals(MediaRecorderActivity.class.getName(), shadowOf(song).getNextStartedActivity().getComponent().getClassName());
        assertEquals("晴天的约定", VoiceListFragment.selectedVoice.getTitle());

        VideoJobs.tap(song.rightButton);
        VideoJobs.tap(choices);
        assertFalse(choices.isShown());
        assertEquals(null, shadowOf(song).getNextStartedActivity());
        VoiceListFragment.selectedVoice = null;
        VideoJobs.tap(song.rightButton);
        VideoJobs.tap(song.findViewById(R.id.fullscreen_record_lay));
        assertEquals(DouYinRecordActivity.class.getName(), shadowOf(song).getNextStartedActivity().getComponent().getClassName());
        assertEquals("晴天的约定", VoiceListFragment.selectedVoice.getTitle());
        assertEquals(end, videos.getFirstVisiblePosition());
        VideoJobs.tap(song.findViewById(R.id.ibt_top_nav_left));
        assertTrue(song.isFinishing());
    }

    /** The hot chart's rows once they show this text. */
    private static String hotChart(String shown) throws Exception {
        MusicLibRankingActivity screen = MusicLibRankingActivityTest.open();
        RecyclerView list = (RecyclerView) VideoJobs.fragment(screen, MusicLibRankingHotFragment.class).getView()
                .findViewById(R.id.music_lib_ranking_common_ptr_rv);
        assertTrue(SocialScreens.idleUntil(() -> MusicLibActivityTest.rowTexts(list).contains(shown)));
        return MusicLibActivityTest.rowTexts(list);
    }

    /** Against the server stand-in: a video published with a song shows on the song's page, and the song climbs the hot chart. */
    @Test
    @SuppressWarnings("unchecked")
    public void aVideoMadeWithTheSongShowsOnItsPageAndMovesItsRank() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800000025", "secret25", "唱歌的人");
        String before = hotChart("经典台词一");
        assertTrue(before.indexOf("晴天的约定") < before.indexOf("海边的风"));

        VideoJobs.send(server, VideoJobs.openPublish("海边唱一首", "2"));
        MusicContentActivity page = open("海边的风");
        ListView videos = (ListView) page.findViewById(R.id.videolistview);
        assertTrue(SocialScreens.idleUntil(() -> videos.getItemAtPosition(videos.getHeaderViewsCount()) instanceof List
                && "海边唱一首".equals(((List<VideoModel>) videos.getItemAtPosition(videos.getHeaderViewsCount())).get(0).getDesc())));
        // as it opens, on 最热: only 最热's line shows, and 最热's word reads on its tab's ground (contrast ratio at least 3)
        TextView hotTab = (TextView) page.findViewById(R.id.title_hot_btn);
        assertTrue(page.findViewById(R.id.hot_line).isShown() && !page.findViewById(R.id.new_line).isShown());
        float hotWord = Color.luminance(hotTab.getCurrentTextColor()), hotGround = Color.luminance(((ColorDrawable) hotTab.getBackground()).getColor());
        assertTrue(hotTab.isShown() && (Math.max(hotWord, hotGround) + 0.05f) / (Math.min(hotWord, hotGround) + 0.05f) >= 3);
        // its tile, in 最热 and in 最新, opens it in the player (the list scrolled to its tiles)
        videos.setSelection(videos.getHeaderViewsCount());
        shadowOf(Looper.getMainLooper()).idle();
        VideoJobs.tap(videos.findViewById(R.id.linearloyout0));
        Intent played = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), played.getComponent().getClassName());
        assertEquals("海边唱一首", ((VideoModel) played.getSerializableExtra("videomode")).getDesc());
        VideoJobs.tap(page.findViewById(R.id.title_new_btn));
        // 最新 picked: its line shows right under it, 最热's line hides
        View newTab = page.findViewById(R.id.title_new_btn), newLine = page.findViewById(R.id.new_line);
        assertTrue(newLine.isShown() && !page.findViewById(R.id.hot_line).isShown());
        assertTrue(newLine.getLeft() >= newTab.getLeft() && newLine.getRight() <= newTab.getRight() && newLine.getTop() == newTab.getBottom());
        // and its word, in the picked amber, reads on the tab's own ground (contrast ratio at least 3)
        float word = Color.luminance(((TextView) newTab).getCurrentTextColor()), ground = Color.luminance(((ColorDrawable) newTab.getBackground()).getColor());
        assertTrue(newTab.isShown() && "最新".equals(((TextView) newTab).getText().toString()) && (Math.max(word, ground) + 0.05f) / (Math.min(word, ground) + 0.05f) >= 3);
        assertTrue(VideoJobs.waitFor(() -> ((HeaderViewListAdapter) videos.getAdapter()).getWrappedAdapter() instanceof MusicNewGridAdapter
                && !((HeaderViewListAdapter) videos.getAdapter()).getWrappedAdapter().isEmpty()));
        videos.setSelection(videos.getHeaderViewsCount());
        shadowOf(Looper.getMainLooper()).idle();
        VideoJobs.tap(videos.findViewById(R.id.linearloyout0));
        assertEquals("VIDEO_LIST_MUSIC_NEW", shadowOf(page).getNextStartedActivity().getStringExtra("from"));
        String after = hotChart("1作品");
        assertTrue(after.indexOf("海边的风") < after.indexOf("晴天的约定"));
    }

    /**
     * Offline, the MV of a song that has one (as its row opens the song page) shows its failure notice; back
     * online, a tap on the notice loads it, and its play status pauses it.
     */
    @Test
    public void aSongsMvRetriesOnlineFromItsFailureNotice() throws Exception {
        StartPath.startServer();
        Context app = StartPath.createApplication();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = network.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(network).setActiveNetworkInfo(null);
        VoiceModel song = new VoiceModel();
        song.setTitle("有MV的歌");
        song.setVideolinkurl("http://mv.example/1.mp4");
        // a song the stand-in's catalogue has not: the page keeps the row's song
        Intent intent = new Intent(app, MusicContentActivity.class).putExtra("music_model", song).putExtra("voiceid", "9");
        MusicContentActivity page = Robolectric.buildActivity(MusicContentActivity.class, intent).setup().get();
        VideoJobs.tap(page.findViewById(R.id.music_content_mv_img));
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoMVActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://mv.example/1.mp4", open.getStringExtra(ShareUrls.voiceLinkedVideoUrlKey));

        VideoMVActivity mv = Robolectric.buildActivity(VideoMVActivity.class, open).setup().get();
        View failed = mv.findViewById(R.id.mv_play_failed_lay);
        assertTrue(failed.isShown());
        // back online; the screen gives the video its surface, and the device's decoder reads the MV
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(network).setActiveNetworkInfo(mobile);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        CustomTextureVideoView video = (CustomTextureVideoView) mv.findViewById(R.id.mv_videoview);
        video.setSurfaceTexture(new SurfaceTexture(false));
        VideoJobs.tap(failed);
        View status = mv.findViewById(R.id.video_mv_status);
        assertTrue(VideoJobs.waitFor(status::isShown));
        assertTrue(video.isPlaying());
        VideoJobs.tap(status);
        assertFalse(video.isPlaying());
        VideoJobs.tap(mv.findViewById(R.id.back_imv));
        assertTrue(mv.isFinishing());
    }
}
