/*
 * Collects an email address, checks its format on the device, and submits it with the current user
 * id to validateEmail on UserRestService. clickSendBtn trims and validates the input, then either
 * hides the keyboard and calls sendRequest or shakes the field and shows an error toast.
 * sendRequest shows a loading indicator that onNext and onError each dismiss; a status of 200
 * shows the server message in a dialog whose button closes the page, and any other status shows it
 * in a Snackbar. The subscription field ties sendRequest to onDestroy, which closes it.
 */
package com.elritix.taiwanlodge.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elritix.cachebean.base.ResponseBody;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.service.retro.user.UserRestService;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.util.RxUtil;
import com.elritix.taiwanlodge.util.SystemBarHelper;
import com.elritix.taiwanlodge.util.ToastUtil;
import com.elritix.taiwanlodge.widget.AnimatorUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置页面
 */
public class UserEmailSettingActivity extends BaseZActivity {
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.from_email_edit_email)
    EditText from_email_edit_email;

    @ViewInject(R.id.from_email_send_btn)
    Button from_email_send_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_email_setting_layout);
        ViewUtils.inject(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.bind_email));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                finish();
            }
        });

        // The toolbar gets SystemBarHelper padding only when this activity reports an immersive
        // status bar.
        if (isImmersiveStatusBar()){
            SystemBarHelper.setPadding(this, toolbar);
        }
    }

    @OnClick(R.id.from_email_send_btn)
    void clickSendBtn(View view) {
        String email = from_email_edit_email.getText().toString().trim();
        if (isValidEmail(email)){
            // The keyboard is hidden before the request starts.
            hideBoard(view);
            sendRequest(email);
        } else {
            // An invalid address sends no request; the field shakes and the format error is shown
            // instead.
            AnimatorUtil.shake(from_email_edit_email);
            showToast(R.string.email_format_error);
        }
    }

    /**
     * The user id is turned into a string by concatenating it with an empty string; each call
     * replaces subscription, so onDestroy closes the most recent one.
     */
    public void sendRequest(String email) {
        // Paired with the dismissLoading calls in onNext and onError; onCompleted does nothing, so
        // those two are the only places the indicator is removed.
        showLoading();
        // The call runs on the io scheduler, and results come back on the main thread so the
        // callbacks can touch views. The subscription is kept so onDestroy can close it.
        subscription = DomainRetrofit.getPhpV2()
                .create(UserRestService.class)
                .validateEmail(email.trim(),
                        "" + UserInfo.getInstance().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The toast shows e.toString(), which is the exception class name followed
                        // by its message.
                        ToastUtil.show(e.toString());
                        dismissLoading();
                    }

                    @Override
                    public void onNext(ResponseBody<Object> response) {
                        // Dismissed before the status check so the indicator goes away for both
                        // success and failure responses.
                        dismissLoading();
                        // Only status 200 counts as success; both outcomes show the server's
                        // getUserMsg text.
                        if (response.getStatus() == 200) {
                            materialDialog.setMessage(response.getUserMsg())
                                    .setPositiveButton(R.string.i_see, new DialogInterface.OnClickListener(){
                                        @Override
                                        @Instrumented
                                        public void onClick(DialogInterface dialog, int which) {
                                            VdsAgent.onClick(this,dialog,which);
                                            // The page closes only when the user presses the
                                            // dialog's button, not as soon as the response
                                            // arrives.
                                            UserEmailSettingActivity.this.finish();
                                        }
                                    })
                                    .show();
                        } else {
                            // On failure the page stays open, with the Snackbar anchored to the
                            // email field so the user can correct the address.
                            ToastUtil.Snack.make(from_email_edit_email, response.getUserMsg(), Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
    }

    public final static boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        else
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Assigned in sendRequest and closed in onDestroy.
     */
    private Subscription subscription;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // subscription is still null if no request was ever sent from this page.
        RxUtil.closeSubscription(subscription);
    }

    @Override
    public String pageName() {
        return "UserEmailSetting";
    }
}
