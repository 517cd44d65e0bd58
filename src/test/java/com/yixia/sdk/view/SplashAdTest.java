package com.yixia.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.yixia.sdk.DownloadService;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.controllers.activity.common.SplashActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.AppPreferences;
import unnamed.DataCache;
import unnamed.DownloadStateStore;
import unnamed.FileNameUtils;
import unnamed.StorageManager;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SplashAdTest {

    @Test
    public void splashAdWithoutAdServerFallsBackToMainScreenBeforeTheTimer() throws Exception {
        StartPath.createApplication();
        // The server's config opens the ad SDK ("adsdk_close" 0).
        DataCache.getInstance().putString("KEY_CONFIG_ADSDK_SWITCH", "0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The clock stands still, so the 7 s fallback cannot fire: only the failed ad request
        // (no ad server answers) can open the main screen.
        long deadline = System.currentTimeMillis() + 30000;
        while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void servedImageAdHoldsTheSplashForItsCountdown() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String host = "http://127.0.0.1:" + server.getAddress().getPort();
        String ad = "{\"code\":0,\"data\":{\"qid\":\"q1\",\"cid\":\"c1\",\"idea_list\":[{\"idea_id\":\"i1\","
                + "\"source_type\":1,\"seconds\":3,\"source_img_url\":\"" + host + "/ad.png\",\"target_value\":\"{}\"}]}}";
        // The ad server answers in the SDK's own encoding (ResponseCodec).
        serve(server, "/v2/ad/getad", Base64.encodeToString(ad.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE).getBytes(StandardCharsets.UTF_8));
        serve(server, "/ad.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        serve(server, "/v2/ad/impclick", "{}".getBytes(StandardCharsets.UTF_8));
        server.start();
        try {
            StartPath.createApplication();
            DataCache.getInstance().putString("KEY_CONFIG_ADSDK_SWITCH", "0");
            // The ad host is a setting (ApiConfig's stored override).
            AppPreferences.getDefault().putString("req_host", host);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ViewGroup layout = splash.findViewById(com.yixia.xiaokaxiu.R.id.splash_lay);
            SplashAd splashAd = null;
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof SplashAd) {
                    splashAd = (SplashAd) layout.getChildAt(i);
                }
            }
            long deadline = System.currentTimeMillis() + 30000;
            while (splashAd.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(View.VISIBLE, splashAd.getVisibility());
            assertTrue(splashAd.getChildCount() > 0);
            // The shown ad holds the splash for its 3 s countdown, then closes it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            assertNull(shadowOf(splash).peekNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void videoAdIsDownloadedWhereTheSplashPlaysItFrom() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String host = "http://127.0.0.1:" + server.getAddress().getPort();
        String ad = "{\"code\":0,\"data\":{\"qid\":\"q1\",\"cid\":\"c1\",\"idea_list\":[{\"idea_id\":\"i2\","
                + "\"source_type\":2,\"seconds\":3,\"source_video_url\":\"" + host + "/ad.mp4\",\"target_value\":\"{}\"}]}}";
        serve(server, "/v2/ad/getad", Base64.encodeToString(ad.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE).getBytes(StandardCharsets.UTF_8));
        serve(server, "/ad.mp4", new byte[2048]);
        server.start();
        try {
            Application app = (Application) StartPath.createApplication();
            DataCache.getInstance().putString("KEY_CONFIG_ADSDK_SWITCH", "0");
            AppPreferences.getDefault().putString("req_host", host);
            Robolectric.buildActivity(SplashActivity.class).setup();

            // The splash asks the SDK's download service for the video.
            Intent download = null;
            long deadline = System.currentTimeMillis() + 30000;
            while (download == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent started = shadowOf(app).getNextStartedService();
                if (started != null && DownloadService.class.getName().equals(started.getComponent().getClassName())) {
                    download = started;
                }
                Thread.sleep(50);
            }
            Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);

            String url = host + "/ad.mp4";
            File cached = new File(StorageManager.getInstance().getDirectory(StorageManager.StorageType.MEDIA),
                    FileNameUtils.md5(url) + ".mp4");
            deadline = System.currentTimeMillis() + 20000;
            while (DownloadStateStore.getInstance(app).getFinishedValue(url) == 0 && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertEquals(2048, cached.length());
            assertEquals(2048, DownloadStateStore.getInstance(app).getSize(url));
            assertEquals(2048, DownloadStateStore.getInstance(app).getFinishedValue(url));
        } finally {
            server.stop(0);
        }
    }

    private static void serve(HttpServer server, String path, final byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
    }
}
