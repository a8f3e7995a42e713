/*
 * Downloads an update package in the background, reports progress in a single notification and
 * opens the package installer when the download is done. onStartCommand takes the URL and version
 * from the extras that UpdatePresenter sets, and download_bkg builds a progress listener and
 * starts FileDownloaderManager. The listener then rewrites the notification under UPDATESERVICE_ID
 * each time the whole percent changes. mNotification and mNotificationManager are set by
 * initNotificationProgress before the download starts and are reused by every listener callback.
 * On failure the service opens this app's store page and stops itself.
 */
package com.elritix.taiwanlodge.update;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.elritix.business.filedownloader.DownloadProgressListener;
import com.elritix.business.filedownloader.FileDownloaderManager;
import com.elritix.business.util.LogUtil;
import com.elritix.cachebean.app.AppInfo;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.util.AppControler;
import com.elritix.taiwanlodge.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class UpdateService extends Service {
    /**
     * Every notify uses this one id, so each update replaces the same notification instead of
     * adding a new one.
     */
    private static final int UPDATESERVICE_ID = 0X121;
    private static final String TAG = "UpdateService";
    public static final String APPURL = "APPURL";
    public static final String APPVERSION = "APPVERSION";
    private String mUpdateUrl;
    private String mVersion;
    private ProgressDialog dialog;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system brings no intent, so there is no package to download.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final Bundle bundle = intent.getExtras();
        // Without extras, the URL and version keep their values from an earlier start, or stay
        // null on the first start.
        if (bundle != null) {
            mUpdateUrl = bundle.getString(APPURL);
            mVersion = bundle.getString(APPVERSION);
        }

        // Each start command begins a new download with a new listener.
        download_bkg();

        return super.onStartCommand(intent, flags, startId);
    }

    private void cancel() {
        FileDownloaderManager.getInstance().cancel(mUpdateUrl);
    }

    private void download_bkg() {
        // The listener is built first because download passes this field to the download manager.
        mDownloadListener = notifyListener();
        download(mUpdateUrl);
    }

    DownloadProgressListener mDownloadListener;
    /**
     * Fetched once and kept; initNotificationProgress only looks it up while it is still null.
     */
    NotificationManager mNotificationManager;
    NotificationCompat.Builder mNotification;

    Notification notification;

    /**
     * Uses the system DownloadManager: it enqueues the request, then queries repeatedly with a
     * filter limited to this id and to the failed or successful states, and on success opens the
     * downloaded file. The loop ends only when one of those two states is read.
     */
    @Deprecated
    private void downLoad(String apkUrl) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        long id = downloadManager.enqueue(request);
        DownloadManager.Query query = new DownloadManager.Query();
        boolean downloading = true;// 第一步：定义一个获得下载的状态的标志
        query.setFilterById(id).setFilterByStatus(DownloadManager.STATUS_FAILED
                | DownloadManager.STATUS_SUCCESSFUL);
        while (downloading) {
            Cursor c = downloadManager.query(query);
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_FAILED) {// 第二步：判断下载的状态
                downloading = false;
            }
            if (status == DownloadManager.STATUS_SUCCESSFUL) {// 第三步：下载完成，调用，
                try {
                    downloadManager.openDownloadedFile(id);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                downloading = false;
            }
        }
    }

    private void download(String url) {
        System.out.println(url);
        // Without enough storage only a toast is shown: no notification is posted, and the
        // listener never fires.
        if (!AppControler.isSDCardAvailaleSize()) {
            showToast(R.string.sd_broken);
            return;
        }
        // The notification builder has to exist before the download starts, because the listener's
        // callbacks update it.
        initNotificationProgress();
        FileDownloaderManager.getInstance().download(this, url, AppInfo.getInstance().getmServerVersion(), mDownloadListener);
    }

    private void initNotificationProgress() {
        // An empty intent serves as the content intent while downloading; onDownloadFinish
        // replaces it with the install intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        mNotification = new NotificationCompat.Builder(this);
        mNotification.setSmallIcon(R.drawable.launcher_icon);
        mNotification.setContentIntent(contentIntent);
        mNotification.setContentTitle(getString(
                R.string.download_percent, AppInfo.getInstance().getmServerVersion()));
        // A determinate bar with a maximum of 100, so progress is reported as a whole percent from
        // 0 to 100.
        mNotification.setProgress(100, 0, false);
        mNotificationManager.notify(UPDATESERVICE_ID, mNotification.build());
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    private void showToast(int msg) {
        ToastUtil.show(msg);
    }

    private DownloadProgressListener notifyListener() {
        return new DownloadProgressListener() {
            // -1 matches no real percent, so the first progress report always posts.
            int lastPercent = -1;

            @Override
            public void onDownloadSize(int downloadedSize, int fileSize) {
                // The long multiply avoids int overflow; 3,000,000 of 10,000,000 bytes gives 30.
                int percent = (int) (downloadedSize * 100L / fileSize);
                // Many chunks arrive per percent, so the notification is rebuilt and posted only
                // when the whole percent changes.
                if (lastPercent == percent) return;
                lastPercent = percent;
                LogUtil.d("onDownloadSize", percent + "");
                mNotification.setContentTitle(getString(
                        R.string.download_percent, AppInfo.getInstance().getmServerVersion()) + "   " + Math.abs(percent) + "%");
                mNotification.setProgress(100, percent, false);
                notification = mNotification.build();

                mNotificationManager.notify(UPDATESERVICE_ID, notification);
            }

            @Override
            public void onDownloadFinish(String path) {
                LogUtil.d("onDownloadFinish", path + "");
                mNotification.setProgress(100, 100, false);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                String type = "application/vnd.android.package-archive";
                Uri uri = Uri.fromFile(new File(path));
                intent.setDataAndType(uri, type);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Wrapping the install intent lets a tap on the finished notification start the
                // installer later.
                PendingIntent pIntent = PendingIntent.getActivity(
                        UpdateService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mNotification.setContentIntent(pIntent);
                mNotification.setContentTitle(getResources().getString(R.string.download_finished) + ":" + mVersion);

                mNotification.setProgress(100, 100, false);
                mNotification.setTicker(getResources().getString(R.string.download_finished) + ":" + mVersion);

                notification = mNotification.build();
                // The ongoing flag keeps the finished notification from being swiped away, so the
                // install entry stays available.
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                mNotificationManager.notify(UPDATESERVICE_ID, notification);

                // Set to 100 so that a late progress report of 100 is skipped.
                lastPercent = 100;
                // The installer is also started right away; any exception is caught and printed,
                // and the notification remains a way to install.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownLoadFail() {
                // Reset so that a later progress report will post again.
                lastPercent = -1;
                // A market URI asks a store app to show the page for this app's own package name.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());

                Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    showToast(R.string.download_error);
                }
                // The service stops after a failure either way; after a success it keeps running.
                stopSelf();
            }
        };
    }

}
