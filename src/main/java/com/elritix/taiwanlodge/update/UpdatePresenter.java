/*
 * Checks the server for a newer app version and installs it, either through UpdateService in the
 * background or behind a blocking progress dialog when the update is forced. A view is attached
 * with attachView, and checkVersion stores the server reply in the AppInfo singleton and passes it
 * to the view. update later reads the URL, version and force flag from that same singleton, so a
 * successful checkVersion has to come first. Download progress comes back through
 * mDownloadListener, which drives the shared dialog field, and the view's context is used for the
 * service, the dialogs and the installer.
 */
package com.elritix.taiwanlodge.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.elritix.business.filedownloader.DownloadProgressListener;
import com.elritix.business.filedownloader.FileDownloaderManager;
import com.elritix.business.util.AppConfig;
import com.elritix.business.util.LogUtil;
import com.elritix.cachebean.app.AppInfo;
import com.elritix.cachebean.user.UpdateInfoResponse;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.config.ConfigService;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.util.AppControler;
import com.elritix.taiwanlodge.util.RxUtil;
import com.elritix.taiwanlodge.util.ToastUtil;

import java.io.File;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdatePresenter {
    /**
     * Null after detach; the network callback checks for that, but the update and download paths
     * use it without a check.
     */
    private UpdateView mUpdateView;
    /**
     * Kept so that cancel can close a version request that is still running.
     */
    private Subscription subscription;

    public void attachView(UpdateView updateView) {
        mUpdateView = updateView;
    }

    public void detach() {
        if (mUpdateView != null) {
            mUpdateView = null;
        }
    }

    void cancel() {
        RxUtil.closeSubscription(subscription);
    }

    public void checkVersion() {
        checkVersion(AppConfig.getChannelNo(), AppConfig.versionCode);
    }

    /**
     * The request runs on a new thread and its reply is handled on the main thread, so onNext may
     * touch the view; the version code is sent as a string, e.g. 42 becomes "42".
     */
    private void checkVersion(String channelName, int versionCode) {
        subscription = DomainRetrofit.getMapi().create(ConfigService.class).checkAppNew(channelName, versionCode
                + "").observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<UpdateInfoResponse>() {
            @Override
            public void onCompleted() {

            }

            // A failed request ends here, and nothing is passed to the view.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UpdateInfoResponse updateInfoResponse) {
                int code = updateInfoResponse.getErrorCode();
                if (code == 0) {// success
                    // Storing the reply before calling the view lets isHaveUpdate, and later
                    // update(), read the same data.
                    AppInfo.getInstance().setAppInfo(updateInfoResponse);
                    if (mUpdateView != null) {
                        mUpdateView.showUpdateInfo(AppInfo.getInstance().isHaveUpdate(),
                                AppInfo.getInstance());
                    }
                } else {
                    String msg = updateInfoResponse.getMessage();
                    // Non-zero codes are only logged, with the code and message joined without a
                    // separator.
                    LogUtil.e(code + msg);
                }
            }
        });
    }

    /**
     * A normal update hands the URL and version to UpdateService as extras, so the download runs
     * under a notification; a forced update downloads here, behind a dialog that cannot be
     * cancelled.
     */
    public void update() {
        if (!AppInfo.getInstance().isForceUpdate()) {
            Intent service = new Intent(mUpdateView.getContext(), UpdateService.class);
            Bundle bundle = new Bundle();
            bundle.putString(UpdateService.APPURL, AppInfo.getInstance()
                    .getmUpdateURL());
            bundle.putString(UpdateService.APPVERSION, AppInfo.getInstance()
                    .getmServerVersion());
            service.putExtras(bundle);
            mUpdateView.getContext().startService(service);
        } else {
            forceDownload();
        }
    }

    private void forceDownload() {
        String url = AppInfo.getInstance().getmUpdateURL();
        download(url);
    }

    private void download(String url) {
        // Without enough storage the user gets a toast and no dialog is created, so the listener
        // is never called.
        if (!AppControler.isSDCardAvailaleSize()) {
            ToastUtil.show(R.string.sd_broken);
            return;
        }
        // The dialog has to exist before the download starts, because the listener writes progress
        // into it.
        initProgressDialog();
        FileDownloaderManager.getInstance().download(mUpdateView.getContext(), url, AppInfo.getInstance().getmServerVersion(), mDownloadListener);
    }

    ProgressDialog dialog;

    private void initProgressDialog() {
        dialog = new ProgressDialog(mUpdateView.getContext());
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle(R.string.app_downloading);

        dialog.show();

    }

    DownloadProgressListener mDownloadListener = new DownloadProgressListener() {

        @Override
        public void onDownloadSize(int downloadedSize, int fileSize) {
            // Multiplying by the long 100L keeps the product from overflowing int on large files;
            // 512 of 2048 bytes gives 51200 / 2048 = 25.
            int percent = (int) (downloadedSize * 100L / fileSize);
            LogUtil.d("onDownloadSize", percent + "");
            dialog.setProgress(percent);
        }

        @Override
        public void onDownLoadFail() {
            // On failure the dialog stays open with an error title and becomes cancelable, which
            // is the only way out of a forced download.
            dialog.setTitle(mUpdateView.getContext().getString(R.string.download_error));
            dialog.setCancelable(true);
        }

        @Override
        public void onDownloadFinish(final String path) {
            dialog.setProgress(100);
            dialog.dismiss();
            AlertDialog alertDialog = new AlertDialog.Builder(mUpdateView.getContext()).setMessage(R.string.download_finished_clicktoinstall).setPositiveButton(R.string.ok, null).setCancelable(false).create();
            alertDialog.show();
            // Setting the click listener on the shown button replaces AlertDialog's default
            // dismissal, so the non-cancelable dialog stays up and each tap opens the installer
            // again.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    go2install(path);
                }
            });

            // The installer is also launched at once, without waiting for a tap.
            go2install(path);

        }
    };

    private void go2install(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive");
        // The new-task flag lets the installer start even when the context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mUpdateView.getContext().startActivity(intent);
    }
}
