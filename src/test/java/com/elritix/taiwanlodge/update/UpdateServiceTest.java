/*
 * Runs the whole update flow in one test, in this order. A settings tap leads to a dialog whose
 * confirm starts UpdateService. The service downloads the package, starts the installer and
 * reports progress in its notification. A package-replaced broadcast then deletes the file. Next,
 * a forced update runs through UpdatePresenter with a progress dialog, and a missing package gives
 * an error dialog and a store link. Last, a restart without an intent stops the service. force()
 * puts update info into the AppInfo singleton for the presenter, and awaitStarted() polls for the
 * next started activity.
 */
package com.elritix.taiwanlodge.update;

import android.app.*;
import android.content.*;
import android.os.*;
import com.elritix.cachebean.app.AppInfo;
import com.elritix.cachebean.user.UpdateInfoResponse;
import com.elritix.taiwanlodge.*;
import com.elritix.taiwanlodge.hoster.ui.activity.AdminSettingActivity;
import com.google.gson.Gson;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    /**
     * Served as a 150000-byte file.
     */
    private static final String APK = "https://cdn.lodge.example/apk/taiwanlodge-5.3.0.apk";
    /**
     * A package the server does not have, used to drive the failure paths.
     */
    private static final String MISSING = "https://cdn.lodge.example/apk/taiwanlodge-9.9.9.apk";

    /** Optional update in the service with its notification, the receiver's clean-up, forced update, large packages, failures, restart. */
    @Test
    public void downloadsTheUpdateAndOffersToInstallIt() {
        TestSupport.server();
        // Marks external storage as mounted before any download runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        AdminSettingActivity s = Robolectric.buildActivity(AdminSettingActivity.class).setup().get();
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        // Clears earlier started activities and services, so the next-started lookups return only
        // this test's intents.
        shadowApp.clearNextStartedActivities();
        shadowApp.clearStartedServices();
        // Remembers the current dialog, so the wait below detects a new one rather than one left
        // from before.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        s.findViewById(R.id.admin_setting_check_new).performClick();
        assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 20000));
        assertEquals("5.3.0: Faster search and fixes", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the confirm click's queued work, so the service start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowApp.getNextStartedService();
        assertEquals(APK, start.getStringExtra(UpdateService.APPURL));
        // Flags 0 and start id 1; the download begins from this start command.
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        // The installer intent's data path is the downloaded file, whose length must match the
        // 150000 bytes served.
        File apk = new File(awaitStarted().getData().getPath());
        assertEquals(150000, apk.length());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.download_finished) + ":5.3.0",
                shadowOf(shadowOf(nm).getNotification(0x121)).getContentTitle().toString());
        // 30,000,000 of 60,000,000 is 50 percent. Because 30,000,000 × 100 exceeds the int range,
        // 50 is expected only if the percentage is worked out without that overflow.
        service.mDownloadListener.onDownloadSize(30_000_000, 60_000_000); // halfway through a 60 MB package
        assertEquals(50, shadowOf(shadowOf(nm).getNotification(0x121)).getProgress());
        // The broadcast is limited to this app's package; its receiver removes the downloaded
        // file.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(apk.exists());

        // The forced path skips the service and shows its dialogs in the settings activity it is
        // attached to.
        UpdatePresenter forced = new UpdatePresenter();
        forced.attachView(s);
        force(APK);
        forced.update();
        // The latest dialog right after update() is the progress dialog, which gets the same 50
        // percent from the same sizes.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        forced.mDownloadListener.onDownloadSize(30_000_000, 60_000_000);
        assertEquals(50, progress.getProgress());
        // Waiting for the installer intent with the package MIME type also means the download
        // ended, so progress has reached 100.
        assertEquals("application/vnd.android.package-archive", awaitStarted().getType());
        assertEquals(100, progress.getProgress());
        assertEquals(s.getString(R.string.download_finished_clicktoinstall),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        force(MISSING);
        forced.update();
        AlertDialog failing = (AlertDialog) ShadowDialog.getLatestDialog();
        // The error title may appear only after the failed request returns, hence the 15-second
        // wait.
        assertTrue(TestSupport.waitFor(() -> s.getString(R.string.download_error).equals(String.valueOf(shadowOf(failing).getTitle())), 15000));
        // When the download fails, the service itself opens the app's store page.
        Robolectric.buildService(UpdateService.class, new Intent().putExtra(UpdateService.APPURL, MISSING)).create().startCommand(0, 1);
        assertEquals("market://details?id=" + app.getPackageName(), awaitStarted().getDataString());
        UpdateService restarted = Robolectric.buildService(UpdateService.class).create().get();
        // A system restart passes a null intent; the service then asks not to be restarted and
        // stops itself.
        assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, 0, 2)); // the system restarts it without an intent
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    /**
     * The JSON has version code 150, version 5.3.0, the given url and force set to true.
     * forced.update() then acts on it.
     */
    private static void force(String url) {
        AppInfo.getInstance().setAppInfo(new Gson().fromJson("{\"versionCode\":150,\"versionName\":\"5.3.0\",\"url\":\""
                + url + "\",\"force\":true}", UpdateInfoResponse.class));
    }

    /**
     * Each poll takes the next started activity. The compare-and-set stores it; a null leaves the
     * slot null, so polling continues. Once an intent is stored, the first condition
     * short-circuits and it is returned, within a 20000 ms limit.
     */
    private static Intent awaitStarted() {
        AtomicReference<Intent> got = new AtomicReference<>();
        assertTrue(TestSupport.waitFor(() -> got.get() != null || got.compareAndSet(null, TestSupport.nextStarted()) && got.get() != null, 20000));
        return got.get();
    }
}
