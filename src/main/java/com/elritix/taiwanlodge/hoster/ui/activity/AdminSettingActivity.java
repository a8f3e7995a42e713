/*
 * Settings screen for an admin user. It shows the cache size and version name, clears the cache
 * after confirmation, opens the about, language and store pages, checks for updates, and logs out.
 * Clearing runs on a background thread, then posts a delayed message to the WeakHandler, which
 * closes the progress dialog and shows the new cache size. UpdatePresenter is attached in
 * onCreate, so checkNew can use it, and it reports back through showUpdateInfo.
 */
package com.elritix.taiwanlodge.hoster.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elritix.business.util.AppConfig;
import com.elritix.cachebean.app.AppInfo;
import com.elritix.cachebean.message.db.ConversationUtil;
import com.elritix.taiwanlodge.MActivity;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.admin.AdminUser;
import com.elritix.taiwanlodge.base.BaseToolbarZActivity;
import com.elritix.taiwanlodge.mine.AboutUsActivity;
import com.elritix.taiwanlodge.mine.ChangeAppLanguageActivity;
import com.elritix.taiwanlodge.update.UpdatePresenter;
import com.elritix.taiwanlodge.update.UpdateView;
import com.elritix.taiwanlodge.userinfo.LoginManager;
import com.elritix.taiwanlodge.util.CacheUtil;

import rx.schedulers.Schedulers;

public class AdminSettingActivity extends BaseToolbarZActivity implements UpdateView {

    @ViewInject(R.id.admin_setting_cache_size)
    TextView cacheSize;
    @ViewInject(R.id.admin_setting_version)
    TextView versionNum;

    /**
     * Set only while a cleanup is running. The handler reads it and sets it back to null, so a
     * non-null, showing dialog means a cleanup has not yet been reported.
     */
    private ProgressDialog progressDialog;
    private static final int MSG_CLEAN_FINISH = 1;
    private UpdatePresenter updatePresenter;

    /**
     * Built during construction, on the thread that creates the activity, so the cleanup thread
     * can hand back to that thread before the dialog and text view are touched.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // If the dialog is gone or not showing, the message is not consumed and nothing on
            // screen changes.
            if (msg.what == MSG_CLEAN_FINISH && null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
                showToast(R.string.finish_clean_cache);
                progressDialog = null;
                // Measured again rather than set to zero, so the label shows whatever
                // cleanAllCache left.
                cacheSize.setText(CacheUtil.getCacheSizeString(AdminSettingActivity.this));
                return true;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_setting);
        ViewUtils.inject(this);

        updatePresenter = new UpdatePresenter();
        updatePresenter.attachView(this);

        setToolbarTitle(R.string.app_setting);
        cacheSize.setText(CacheUtil.getCacheSizeString(this));
        versionNum.setText(AppConfig.getVersionName());
    }

    @OnClick(R.id.admin_setting_clean_cache)
    public void cleanCache(View v) {
        new AlertDialog.Builder(this).setMessage(R.string.confirm_to_clean_cache)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Indeterminate and not cancelable, so the user cannot dismiss it while the
                    // thread works.
                    progressDialog = ProgressDialog.show(AdminSettingActivity.this, null,
                            getResources().getString(R.string.doing_clean_cache), true, false);
                    new Thread(()->{
                        CacheUtil.cleanAllCache(AdminSettingActivity.this);
                        // Sent only after cleanAllCache returns, so the dialog stays up for the
                        // cleanup time plus one more second. The conversation removal below is not
                        // waited for.
                        handler.sendEmptyMessageDelayed(MSG_CLEAN_FINISH, 1000);
                        // getAdminUid and the map run on the io scheduler. The map deletes stored
                        // conversations for the emitted uid. subscribe() takes no callbacks, so a
                        // failure there has no effect on screen.
                        AdminUser.getAdminUid().subscribeOn(Schedulers.io())
                                .map(uid -> {
                                    ConversationUtil conversationUtil = new ConversationUtil(AdminSettingActivity.this);
                                    conversationUtil.clean_by_branch_uid(uid);
                                    return uid;
                                }).subscribe();
                    }).start();
                }).setNegativeButton(R.string.cancel, null)
                .show();
    }

    @OnClick(R.id.admin_setting_about_us)
    public void aboutUs(View v) {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    @OnClick(R.id.admin_setting_rate_us)
    public void rateUs(View v) {
        // Uses the market scheme with this app's package name. If no installed app handles it,
        // startActivity throws and the catch shows a toast.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(R.string.no_market_installed);
        }
    }

    @OnClick(R.id.admin_setting_check_new)
    public void checkNew(View v) {
        // The answer arrives later through showUpdateInfo.
        updatePresenter.checkVersion();
    }

    @OnClick(R.id.admin_setting_logout)
    public void logout(View v) {
        new AlertDialog.Builder(this).setMessage(R.string.confirm_quit)
                .setPositiveButton(getResources().getString(R.string.ok),
                        (dialog, which) -> {
                            LoginManager.LoginOut(AdminSettingActivity.this);
                            Intent intent = new Intent(this, MActivity.class);
                            // Together these flags drop the whole back stack, so Back cannot
                            // return to admin screens after logout.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        })
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .show();
    }

    @Override
    public String pageName() {
        return "AdminSettingActivity";
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showUpdateInfo(boolean hasUpdate, AppInfo appInfo) {
        if(!hasUpdate){
            showToast(R.string.already_lastest);
        }else{
            // appInfo is read only when hasUpdate is true. The positive button starts
            // updatePresenter.update().
            new AlertDialog.Builder(this).setTitle(R.string.update_app)
                    .setMessage(appInfo.getmUpdateRemark())
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        updatePresenter.update();
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    @OnClick(R.id.admin_setting_change_app_language)
    void clickChangeAppLanguage(View view) {
        startActivity(new Intent(this, ChangeAppLanguageActivity.class));
    }
}
