package com.yixia.upload.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.yixia.upload.provider.UploaderProvider;
import com.yixia.xiaokaxiu.StartPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.sun.net.httpserver.HttpServer;

import unnamed.IpProvider;
import unnamed.LogUploader;
import unnamed.ShareUrls;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UploaderServiceTest {

    @Test
    public void onMobileDataOnlyTheSettingLetsAnUploadStart() throws Exception {
        Application app = (Application) StartPath.createApplication();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!UploaderService.class.getName().equals(started.getComponent().getClassName()));
        UploaderService service = Robolectric.buildService(UploaderService.class, started).create().startCommand(0, 1).get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        IpProvider.setMobileUploadSetting(0);
        File kept = video(app, "kept.mp4");
        assertTrue(service.startUpload("k1", kept.getPath(), kept.getPath(), 5, "1", -1, "", "", "", "t"));
        Cursor row = app.getContentResolver().query(UploaderProvider.CONTENT_URI, new String[]{"status"}, "_data=?", new String[]{kept.getPath()}, null);
        assertTrue(row.moveToFirst());
        assertEquals(0, row.getInt(0));
        row.close();
        Thread.sleep(500);
        assertFalse(broadcast(app, kept, 100));

        // The Application's own setting (1) lets mobile data upload: the task starts, and as no
        // upload server answers it stops resumable (status 2).
        IpProvider.setMobileUploadSetting(1);
        File sent = video(app, "sent.mp4");
        assertTrue(service.startUpload("k2", sent.getPath(), sent.getPath(), 5, "1", -1, "", "", "", "t"));
        long deadline = System.currentTimeMillis() + 20000;
        while (!broadcast(app, sent, -203) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(broadcast(app, sent, 100));
        assertTrue(broadcast(app, sent, -203));
        row = app.getContentResolver().query(UploaderProvider.CONTENT_URI, new String[]{"status"}, "_data=?", new String[]{sent.getPath()}, null);
        assertTrue(row.moveToFirst());
        assertEquals(2, row.getInt(0));
        row.close();
    }

    @Test
    public void finishedUploadLeavesItsScidForThePublishScreen() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final AtomicInteger parts = new AtomicInteger();
        serve(server, "/upload/api/create", "{\"scid\":\"scid-1\"}", null);
        serve(server, "/upload/api/part", "{}", parts);
        serve(server, "/upload/api/finish", "{}", null);
        server.start();
        try {
            Application app = (Application) StartPath.createApplication();
            // The upload host is the app's API host setting.
            ShareUrls.devHostUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            UploaderService service = Robolectric.buildService(UploaderService.class).create().get();
            File video = new File(app.getCacheDir(), "three-parts.mp4");
            FileOutputStream out = new FileOutputStream(video);
            out.write(new byte[300 * 1024]);
            out.close();

            assertTrue(service.startUpload("k", video.getPath(), video.getPath(), 5, "1", -1, "", "", "", "t"));
            long deadline = System.currentTimeMillis() + 20000;
            while (!broadcast(app, video, 103) && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertTrue(broadcast(app, video, 103));
            assertEquals(3, parts.get());
            assertEquals("scid-1", LogUploader.queryScid(video.getPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void uploadCutByANetworkLossIsHandedBackWhenTheNetworkReturns() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final AtomicInteger parts = new AtomicInteger();
        final AtomicInteger checks = new AtomicInteger();
        serve(server, "/upload/api/create", "{\"scid\":\"scid-2\"}", null);
        // the first part arrives, then the connection drops as when the network is lost
        server.createContext("/upload/api/part", exchange -> {
            if (parts.incrementAndGet() > 1) {
                exchange.close();
                return;
            }
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        // the server has not received the whole video
        serve(server, "/upload/api/check", "{\"error_code\":1}", checks);
        server.start();
        try {
            Application app = (Application) StartPath.createApplication();
            ShareUrls.devHostUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            UploaderService service = Robolectric.buildService(UploaderService.class).create().get();
            File video = new File(app.getCacheDir(), "cut.mp4");
            FileOutputStream out = new FileOutputStream(video);
            out.write(new byte[300 * 1024]);
            out.close();
            // target status 3: the status-3 scan looks at this upload too
            assertTrue(service.startUpload("k", video.getPath(), video.getPath(), 5, IpProvider.getSuid(), 3, "", "", "", "t"));
            long deadline = System.currentTimeMillis() + 20000;
            while (!broadcast(app, video, -203) && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertTrue(broadcast(app, video, -203));

            // the network returns: the row is handed back resumable and the status-3 scan asks the server
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(broadcast(app, video, -201));
            while (checks.get() == 0 && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertEquals(1, checks.get());
            Cursor row = app.getContentResolver().query(UploaderProvider.CONTENT_URI, new String[]{"status", "upload_number"}, "_data=?", new String[]{video.getPath()}, null);
            assertTrue(row.moveToFirst());
            assertEquals(3, row.getInt(0));
            assertEquals(1, row.getInt(1));
            row.close();
        } finally {
            server.stop(0);
        }
    }

    private static void serve(HttpServer server, String path, String json, final AtomicInteger count) {
        final byte[] body = json.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            exchange.getRequestBody().readAllBytes();
            if (count != null) {
                count.incrementAndGet();
            }
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
    }

    private static File video(Context context, String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[1024]);
        out.close();
        return file;
    }

    /** Whether the service announced this upload type (100 start, -203 network lost) for the video. */
    private static boolean broadcast(Application app, File video, int type) {
        for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            if ("com.yixia.vcamera.upload.broadcast".equals(intent.getAction())
                    && video.getPath().equals(intent.getStringExtra("path"))
                    && intent.getIntExtra("type", 0) == type) {
                return true;
            }
        }
        return false;
    }
}
