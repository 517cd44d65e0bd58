package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.yixia.live.activity.XKXRecordActivity;
import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.StandInServer;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.publish.R;
import tv.garvoza.publish.bean.MusicBean;
import tv.garvoza.publish.ktv.DownloadMusicService;
import unnamed.DownloadAdapter;
import unnamed.KtvSearchMusicFragment;
import unnamed.MusicDao;

/** Singing in a live (KTV), through the app's screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
// The pull-to-refresh lists re-post their scroll until it ends; the host's clock stands still while idling.
@Config(shadows = ShadowFinishingScroller.class)
public class LiveKtvTest {

    @After
    public void signOut() {
        ((Application) Application.getInstance()).clearLoginUser();
        MemberBean.logout();
    }

    /**
     * A new member goes live on the default engine; the room offers singing, the song picker finds
     * a library song, downloads its KTV archive and, picked again, hands its backing track (.aac)
     * to the player and shows its lyric.
     */
    @Test
    public void anchorSingsALibrarySong() throws Exception {
        // A new app process starts without the song picker the room keeps; an earlier test of this JVM left its own.
        Field picker = KtvSearchMusicFragment.class.getDeclaredField("instance");
        picker.setAccessible(true);
        picker.set(null, null);
        List<DataSource> played = new ArrayList<DataSource>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(15000, 0);
        });
        // the phone's cameras, which the default engine previews from
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            ShadowCamera.addCameraInfo(facing, camera);
        }
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        AccountScreens.register(server, "13800138401", "secret12", "主播甲");
        XKXRecordActivity room = LivePhone.firstLive(server, false);

        VideoJobs.tap(room.findViewById(R.id.btn_more));
        assertEquals(View.VISIBLE, room.findViewById(R.id.live_sing).getVisibility());
        VideoJobs.tap(room.findViewById(R.id.live_sing));
        shadowOf(Looper.getMainLooper()).idle();
        EditText box = (EditText) room.findViewById(R.id.search_music_et);
        box.setText("小雨");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        RecyclerView list = (RecyclerView) room.findViewById(R.id.search_music_lv);
        assertTrue(LivePhone.waitFor(20, () -> list.getAdapter() instanceof DownloadAdapter
                && ((DownloadAdapter) list.getAdapter()).getItem(0) != null && list.findViewHolderForAdapterPosition(0) != null));
        VideoJobs.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_down));
        // the download runs in the service Android starts for it
        LivePhone.runStarted(DownloadMusicService.class);
        MusicDao songs = MusicDao.getInstance(room);
        assertTrue(LivePhone.waitFor(20, () -> songs.getMusic("1") != null));
        VideoJobs.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_down));

        MusicBean song = songs.getMusic("1");
        assertTrue(song.getAacPath(), song.getAacPath().endsWith(".aac"));
        assertTrue(LivePhone.waitFor(20, () -> played.contains(DataSource.toDataSource(song.getAacPath()))));
        RecyclerView lyric = (RecyclerView) room.findViewById(R.id.lrc_list);
        assertTrue(LivePhone.waitFor(20, () -> room.findViewById(R.id.lrc_container).getVisibility() == View.VISIBLE
                && lyric.getAdapter().getItemCount() == 2));
    }
}
