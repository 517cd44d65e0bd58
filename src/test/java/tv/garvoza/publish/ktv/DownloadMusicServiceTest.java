package tv.garvoza.publish.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import tv.garvoza.publish.bean.MusicBean;
import unnamed.MusicDao;
import unnamed.MusicStateEvent;

/**
 * The KTV song download as the song picker starts it: the zip is fetched, unpacked into the music
 * cache and recorded, with the song's audio and lyrics found in it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadMusicServiceTest {

    private HttpServer server;
    private final CountDownLatch done = new CountDownLatch(1);
    private MusicStateEvent last;

    @After
    public void tearDown() {
        MusicDao.getInstance(RuntimeEnvironment.getApplication()).deleteMusic("7");
        EventBus.getDefault().unregister(this);
        server.stop(0);
    }

    @Subscribe
    public void onMusicState(MusicStateEvent event) {
        last = event;
        if (event.getType() == 1 || event.getType() == -1) {
            done.countDown();
        }
    }

    /** A song server on this machine for the test; returns the song's address. */
    private String songServer() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("song.aac"));
        out.write(new byte[]{1, 2, 3});
        out.putNextEntry(new ZipEntry("song.lrc"));
        out.write("[00:01.00]唱".getBytes("UTF-8"));
        out.close();
        final byte[] body = zip.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/song.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/song.zip";
    }

    /** Song 7 from url, as a KTV pick hands it to the service; returns once the service reports an end. */
    private void downloadSong7(String url) throws Exception {
        downloadSong7(url, "专辑");
    }

    private void downloadSong7(String url, String album) throws Exception {
        EventBus.getDefault().register(this);

        MusicBean song = new MusicBean();
        song.setSongId("7");
        song.setName("歌");
        song.setAlbum(album);
        song.setUrl(url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadMusicService.class)
                .putExtra("type", 1).putExtra("bean", song);
        Robolectric.buildService(DownloadMusicService.class, intent).create().startCommand(0, 1);

        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void downloadsUnpacksAndRecordsTheSong() throws Exception {
        String url = songServer();
        downloadSong7(url);
        assertEquals(1, last.getType());
        assertEquals(100, last.getProgress());
        MusicBean stored = MusicDao.getInstance(RuntimeEnvironment.getApplication()).getMusic("7");
        assertNotNull(stored);
        assertTrue(new File(stored.getAacPath()).isFile());
        assertTrue(stored.getLrcPath().endsWith("song.lrc"));
    }

    /** A song the server lists with no album is stored and reported done like any other. */
    @Test
    public void aSongWithNoAlbumIsRecorded() throws Exception {
        downloadSong7(songServer(), null);
        assertEquals(1, last.getType());
        assertNotNull(MusicDao.getInstance(RuntimeEnvironment.getApplication()).getMusic("7"));
    }

    /** With the song server gone, the download is reported failed instead of staying pending. */
    @Test
    public void aSongThatCannotBeFetchedIsReportedFailed() throws Exception {
        String url = songServer();
        server.stop(0);
        downloadSong7(url);
        assertEquals(-1, last.getType());
    }

    /** Songs whose names hold an apostrophe leave the queue once stored: after three, a fourth still starts. */
    @Test
    public void songsWithApostrophesLeaveTheQueue() throws Exception {
        String url = songServer();
        MusicDao songs = MusicDao.getInstance(RuntimeEnvironment.getApplication());
        ServiceController<DownloadMusicService> service = Robolectric.buildService(DownloadMusicService.class).create();
        try {
            for (int i = 1; i <= 4; i++) {
                MusicBean song = new MusicBean();
                song.setSongId("9" + i);
                song.setName("Don't Cry " + i);
                song.setAlbum("Album");
                song.setUrl(url);
                service.withIntent(new Intent(RuntimeEnvironment.getApplication(), DownloadMusicService.class)
                        .putExtra("type", 1).putExtra("bean", song)).startCommand(0, i);
                assertEquals("开始下载，请稍后", ShadowToast.getTextOfLatestToast());
                for (long end = System.currentTimeMillis() + 20000; songs.getMusic("9" + i) == null
                        && System.currentTimeMillis() < end; ) {
                    Thread.sleep(50);
                }
                assertNotNull(songs.getMusic("9" + i));
            }
        } finally {
            for (int i = 1; i <= 4; i++) {
                songs.deleteMusic("9" + i);
            }
        }
    }
}
