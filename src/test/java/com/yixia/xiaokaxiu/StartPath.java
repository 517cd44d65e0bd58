package com.yixia.xiaokaxiu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.facebook.soloader.SoLoader;
import com.yixia.live.LivePhone;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import server.StandInServer;
import tv.garvoza.base.bean.WalletBean;
import unnamed.AsyncRequest;
import unnamed.DomainHolder;
import unnamed.ShareUrls;
import unnamed.StorageUtil;

/**
 * The host's part of a start, as Android does it: create the Application named in the manifest,
 * open the manifest's launcher activity, and follow each screen that finishes itself to the one it
 * opened. Used by the start command (Start) and by the tests. Run it in a Robolectric test
 * with a lazily created Application (see Start).
 */
public final class StartPath {
    /** How long a screen may take to move on by itself (the launch screen's longest timer is 7 s). */
    private static final int WAIT_SECONDS = 10;

    private StartPath() {
    }

    /** Starts the app from its launcher and returns the screen it settles on. */
    public static Activity start() throws Exception {
        Context app = createApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = open(launcher);
        while (true) {
            for (int second = 0; second < WAIT_SECONDS && !current.isFinishing(); second++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            if (!current.isFinishing() || next == null) {
                return current;
            }
            current = open(next);
        }
    }

    /**
     * Starts the server stand-in (a fresh store) and points the app at it by its settings alone,
     * before the Application is created: the stored dev host for the main API, and the JVM's proxy
     * settings for the live library's fixed hosts.
     */
    public static StandInServer startServer() throws Exception {
        endRequests();
        StandInServer server = StandInServer.start();
        // DataCache's file (SXCacheFile) in the data folder Robolectric gives the app, as the
        // settings' domain switch leaves it for the next start.
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists(R.class.getPackage().getName() + "-dataDir")
                .resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.write(prefs.resolve("SXCacheFile.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>"
                + "<string name=\"SX_KDCO_KEY_DEV_BASE_REQUEST_DOMAIN\">" + server.url() + "</string></map>\n")
                .getBytes(StandardCharsets.UTF_8));
        // A fresh process takes the live library's share domain from this host (DomainHolder); an earlier test left its own.
        ShareUrls.devHostUrl = server.url();
        DomainHolder.shareDomain = "127.0.0.1:" + server.port();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Creates com.yixia.xiaokaxiu.Application and runs its onCreate (onAppCreated). */
    public static Context createApplication() {
        // Fresco's SoLoader needs an Android native library directory, which Robolectric has not.
        SoLoader.setInTestMode();
        // A fresh process has no earlier requests in flight and a fresh event bus: screens an earlier test
        // left open stay off it.
        try {
            endRequests();
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // nor the file provider's folders of an earlier test's (each test has its own)
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
            // nor the chat service of an earlier test's rooms, whose retries would fetch this test's chat
            // config and connect to its chat as this test's member
            LivePhone.endChat();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // A phone's external storage is mounted, with room to record; Robolectric's is removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // A fresh process finds its base folder on this storage (StorageUtil); an earlier test left its own.
        new StorageUtil();
        // A fresh process holds no coin balance; an earlier test's gift left its own (MainMenuFeedsTest's 15), with
        // which a gift panel sends a gift the member cannot pay for yet instead of refusing it.
        WalletBean.localWallet = 0;
        Context app = RuntimeEnvironment.getApplication();
        // An installed app is signed; Robolectric's package has no certificate until given one.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("3082")};
        return app;
    }

    /**
     * Waits until the requests still running (both request stacks') have ended, as a fresh process has none of
     * an earlier test's in flight: one sent later goes out with this test's host, proxy and member, and a 4003
     * answer to it signs that member out.
     */
    public static void endRequests() throws Exception {
        Field field = AsyncRequest.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) field.get(null);
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 400 && (requests.getActiveCount() > 0 || !requests.getQueue().isEmpty()
                || tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * The start of each test's setup, before Robolectric clears the main looper (META-INF/services names it): a fresh
     * process has none of an earlier test's requests in flight. An answer that came later would be posted after the
     * clearing and run while Robolectric sets this test up, before its Application exists, on the earlier test's
     * screens, which stay in their windows (the player lays itself out and asks for the display).
     */
    public static final class EndRequests implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            try {
                endRequests();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
