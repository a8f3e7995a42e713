/*
 * Settings screen that shows the current currency, cache size and app version, and shows the
 * logout button only for a logged-in user. Clicks open a currency dialog, clear the cache on a
 * background thread, check for an app update, or open the about, refund-policy and language
 * screens. Cache clearing shares progressDialog with a WeakHandler: the confirm button creates the
 * dialog and the handler later dismisses and clears it. The update check goes through
 * UpdatePresenter, which is attached in show(), detached in onDestroy, and reports back through
 * showUpdateInfo. Logout only sets RESULT_OK and finishes, leaving the caller to act on it.
 */
package com.elritix.taiwanlodge.mine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elritix.business.util.AppConfig;
import com.elritix.business.util.DeviceUtil;
import com.elritix.cachebean.app.AppInfo;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.webview.BaseWebViewActivity;
import com.elritix.taiwanlodge.analysis.ElritixAnalysis;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.update.UpdatePresenter;
import com.elritix.taiwanlodge.update.UpdateView;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.util.CacheUtil;
import com.elritix.taiwanlodge.widget.ElritixInfoBar;

/**
 * Implementing UpdateView lets UpdatePresenter call back showUpdateInfo and getContext on this
 * activity.
 */
public class UserSettingActivity extends BaseZActivity implements UpdateView {

    public static final int REQUEST_CODE = 22409;
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.layout_currency)
    ElritixInfoBar layout_currency;

    @ViewInject(R.id.layout_clear_cache)
    ElritixInfoBar layout_clear_cache;
    @ViewInject(R.id.mine_about_us)
    ElritixInfoBar mine_about_us;
    @ViewInject(R.id.mine_update_app)
    ElritixInfoBar mine_update_app;
    @ViewInject(R.id.refund_police)
    ElritixInfoBar refund_police;
    @ViewInject(R.id.login_out)
    TextView login_out;
    private UpdatePresenter updatePresenter;
    /**
     * Non-null only between the cache-clear confirmation and the handled finish message.
     */
    private ProgressDialog progressDialog;
    private static final int MSG_CLEAN_FINISH = 1;
    /**
     * Created while the activity is constructed, so its messages are handled on the main thread;
     * the cleaning thread posts here to get back there before touching views.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // If the progress dialog is already gone, the message is not handled and the cache
            // size label is not refreshed.
            if (msg.what == MSG_CLEAN_FINISH) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    showToast(R.string.finish_clean_cache);
                    progressDialog = null;
                    // The size is measured again after cleaning rather than set to zero, so
                    // whatever remains is shown.
                    layout_clear_cache.setValueText(CacheUtil.getCacheSizeString(UserSettingActivity.this));
                    return true;
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_setting_layout);
        ViewUtils.inject(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.app_user_setting));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // Runs after ViewUtils.inject because show() writes to the injected views.
        show();
    }

    /**
     * 初始化显示
     */
    private void show() {
        updatePresenter = new UpdatePresenter();
        // Paired with detach() in onDestroy; onClickUpdate relies on this presenter existing.
        updatePresenter.attachView(this);
        showCurrency();
        layout_clear_cache.setValueTextDrawable(null, DeviceUtil.getPixelFromDip(this, 5.0F), 0, 0);
        layout_clear_cache.setValueText(CacheUtil.getCacheSizeString(this));
        mine_update_app.setValueTextDrawable(null, DeviceUtil.getPixelFromDip(this, 5.0F), 0, 0);
        mine_update_app.setValueText(AppConfig.getVersionName());
        //退出登录
        if (UserInfo.getInstance().getLoginState() == 1)
            login_out.setVisibility(View.VISIBLE);
        else login_out.setVisibility(View.GONE);
    }

    private void showCurrency() {
        layout_currency.setValueTextDrawable(null, DeviceUtil.getPixelFromDip(this, 5.0F), 0, 0);
        // The value of AppConfig.multiprice selects the label; a value outside 10 to 13 leaves the
        // previous text. changeSuccess calls this again so the label follows a new choice.
        switch (AppConfig.multiprice) {
            case 13:
                layout_currency.setValueText(getString(R.string.usd_money));
                break;
            case 10:
                layout_currency.setValueText(getString(R.string.taiwan_money_label2));
                break;
            case 11:
                layout_currency.setValueText("JPY(\u00A5)");
                break;
            case 12:
                layout_currency.setValueText(getString(R.string.china_money_label2));
                break;
        }
    }

    @OnClick(R.id.layout_currency)
    void clickCurrency(View view) {
        // changeStart closes the picker before the loading indicator appears; only changeSuccess
        // refreshes the label, while a failure keeps the old one.
        GlobalCurrencyUtil.showDialog(this, new GlobalCurrencyUtil.CurrencyChangeCallBack() {
            @Override
            public void changeStart() {
                GlobalCurrencyUtil.closeDialog();
                showLoading();
            }

            @Override
            public void changeSuccess() {
                dismissLoading();
                showToast(R.string.currency_modified_success);
                showCurrency();
            }

            @Override
            public void changeFailed() {
                dismissLoading();
                showToast(R.string.currency_modified_failed);
            }

        });
    }

    @OnClick(R.id.layout_clear_cache)
    public void cleanCache(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(R.string.confirm_to_clean_cache)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // The last two arguments make the dialog indeterminate and not cancelable,
                        // so only the handler's MSG_CLEAN_FINISH path closes it.
                        progressDialog = ProgressDialog.show(UserSettingActivity.this, null, getResources().getString(R.string.doing_clean_cache), true, false);
                        // Cleaning runs off the main thread; the 1000 ms delay keeps the progress
                        // dialog up at least one second after cleaning ends, even if it was
                        // instant.
                        new Thread(() -> {
                            CacheUtil.cleanAllCache(UserSettingActivity.this);
                            handler.sendEmptyMessageDelayed(MSG_CLEAN_FINISH, 1000);
                        }).start();
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        AlertDialog alertDialog = builder.show();
        if (VdsAgent.isRightClass("android/app/AlertDialog$Builder", "show", "()Landroid/app/AlertDialog;",
                "android/app/AlertDialog$Builder")) {
            VdsAgent.showAlertDialogBuilder(builder, alertDialog);
        }
    }

    /**
     * 关于我们
     */
    @OnClick(R.id.mine_about_us)
    void onClickAboutUs(View view) {
        ElritixAnalysis.onEvent(this, "MineAboutUs");
        startActivity(new Intent(UserSettingActivity.this, AboutUsActivity.class));
    }

    /**
     * 检测app版本
     */
    @OnClick(R.id.mine_update_app)
    void onClickUpdate(View view) {
        ElritixAnalysis.onEvent(this, "MineUpdate");
        // The result does not come back from this call; it arrives later through showUpdateInfo.
        updatePresenter.checkVersion();
    }

    @Override
    public void showUpdateInfo(boolean hasUpdate, AppInfo info) {
        // hasUpdate false means no newer version was found. info is only read in the other
        // branch.
        if (!hasUpdate) {
            showToast(R.string.already_lastest);
        } else {
            // Confirming hands off to updatePresenter.update(); cancel only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.update_app)
                    .setMessage(info.getmUpdateRemark())
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            updatePresenter.update();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null);
            AlertDialog alertDialog = builder.show();
            if (VdsAgent.isRightClass("android/app/AlertDialog$Builder", "show", "()Landroid/app/AlertDialog;",
                    "android/app/AlertDialog$Builder")) {
                VdsAgent.showAlertDialogBuilder(builder, alertDialog);
            }
        }
    }

    @OnClick(R.id.refund_police)
    protected void onClickRefund(View view) {
        Intent intent = new Intent(this, BaseWebViewActivity.class);
        // The page title and address are passed as extras under the keys "title" and "url".
        intent.putExtra("title", getResources()
                .getString(R.string.refund_policy));
        intent.putExtra("url", "http");
        startActivity(intent);
    }

    /**
     * 退出登录
     */
    @OnClick(R.id.login_out)
    void clickLoginOut(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(R.string.confirm_quit)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // No logout happens here; a caller that started this screen for a result
                        // receives RESULT_OK in onActivityResult and acts on it.
                        UserSettingActivity.this.setResult(RESULT_OK);
                        finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                    }
                });
        AlertDialog alertDialog = builder.show();
        if (VdsAgent.isRightClass("android/app/AlertDialog$Builder", "show", "()Landroid/app/AlertDialog;",
                "android/app/AlertDialog$Builder")) {
            VdsAgent.showAlertDialogBuilder(builder, alertDialog);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the attachView from show(), so the presenter is no longer given this activity
        // after it is destroyed.
        if (updatePresenter != null) {
            updatePresenter.detach();
        }
    }

    /**
     * 切换app语言
     */
    @OnClick(R.id.layout_change_app_language)
    void clickChangeAppLanguage(View view) {
        startActivity(new Intent(UserSettingActivity.this, ChangeAppLanguageActivity.class));
    }

    @Override
    public Context getContext() {
        // The activity itself is the Context the presenter uses.
        return this;
    }

    @Override
    public String pageName() {
        return "UserSetting";
    }
}
