package com.yixia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import tv.garvoza.play.service.DownLoadPlayADServer;

import unnamed.WebDownloadListener;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DownloadServicesTest {

    @Test
    public void webDownloadOfAnApkNeedsAnSdCardThenOffersTheInstall() throws Exception {
        final byte[] apk = new byte[4096];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The task resumes by range and takes only a partial answer (206).
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(206, apk.length);
            OutputStream out = exchange.getResponseBody();
            out.write(apk);
            out.close();
        });
        server.start();
        try {
            Application app = (Application) StartPath.createApplication();
            new WebDownloadListener(app).onDownloadStart("http://127.0.0.1:" + server.getAddress().getPort()
                    + "/app.apk?appName=Demo", "", "", "application/vnd.android.package-archive", apk.length);
            Intent started;
            do {
                started = shadowOf(app).getNextStartedService();
            } while (!DownloadServices.class.getName().equals(started.getComponent().getClassName()));
            // Without an SD card nothing is downloaded.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
            DownloadServices service = Robolectric.buildService(DownloadServices.class, started).create().startCommand(0, 1).get();
            assertEquals("请插入sd卡", SocialScreens.latestToastText());
            assertEquals(0, service.downloadTasks.size());

            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            service.onStartCommand(started, 0, 2);

            Intent install = null;
            long deadline = System.currentTimeMillis() + 20000;
            while (install == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                install = shadowOf(app).getNextStartedActivity();
                Thread.sleep(50);
            }
            assertNotNull(install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            server.stop(0);
        }
    }

    /** A restart of the ad download service with no intent downloads nothing and answers a valid start result. */
    @Test
    public void adDownloadServiceRestartedWithoutIntentKeepsAValidStartResult() {
        DownLoadPlayADServer service = Robolectric.buildService(DownLoadPlayADServer.class).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
    }
}
