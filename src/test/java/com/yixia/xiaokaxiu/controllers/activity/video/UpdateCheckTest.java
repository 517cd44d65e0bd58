package com.yixia.xiaokaxiu.controllers.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.yixia.xiaokaxiu.AccountScreens;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.ShadowFinishingScroller;
import com.yixia.xiaokaxiu.SocialScreens;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.StandInServer;
/** Settings → 检查更新: up to date with the seed's latest version; once the operators raise it, the update dialog and its download. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowFinishingScroller.class)
public class UpdateCheckTest {

    @After
    public void closeScreens() throws Exception {
        VideoJobs.closeScreens();
    }

    @Test
    public void checkForUpdateTellsUpToDateThenOffersAndDownloadsANewerVersion() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        // a phone's storage, where the update is downloaded to
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountScreens.openSettings(main);

        VideoJobs.tap(main.findViewById(R.id.check_version));
        assertTrue(SocialScreens.idleUntil(() -> "已经是最新版本了".equals(SocialScreens.latestToastText())));

        // the operators publish a newer version than the app's 1.0
        server.store.seed.getAsJsonObject("version").addProperty("version", "1.1");
        VideoJobs.tap(main.findViewById(R.id.check_version));
        assertTrue(SocialScreens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());

        VideoJobs.tap(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        // the downloaded package is handed to the installer
        Intent[] install = new Intent[1];
        assertTrue(SocialScreens.idleUntil(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // the stand-in's placeholder package
        assertEquals("update package placeholder", new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aDownloadThatFailsClosesItsProgressDialog() throws Exception {
        StandInServer server = StartPath.startServer();
        StartPath.createApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountScreens.openSettings(main);
        server.store.seed.getAsJsonObject("version").addProperty("version", "1.1");
        VideoJobs.tap(main.findViewById(R.id.check_version));
        assertTrue(SocialScreens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();

        // the network drops before the download: the screen is not left blocked by the progress
        server.stop();
        VideoJobs.tap(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(SocialScreens.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }
}
