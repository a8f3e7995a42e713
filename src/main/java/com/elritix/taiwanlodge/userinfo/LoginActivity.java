/*
 * The login button checks both fields, then calls UserRestService.login through
 * ZzkRequestTransformer and a ZzkSubscriber whose callbacks each dismiss the loading view before
 * they react. The request's Subscription is kept so onDestroy can unsubscribe from it.
 */
package com.elritix.taiwanlodge.userinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.service.DomainRetrofit;
import com.elritix.taiwanlodge.service.ZzkSubscriber;
import com.elritix.taiwanlodge.service.exception.ApiException;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.user.UserRestService;

import rx.Subscription;

/**
 * Sign-in with account and password. On success the user is stored (LoginManager), the result is
 * RESULT_OK and the screen closes; a refusal shows the server's message.
 */
public class LoginActivity extends BaseZActivity {

    private EditText etAccount;
    private EditText etPassword;
    /**
     * Holds the latest login request; each tap on the button replaces it.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.userinfo_login_title);
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        // The account is trimmed but the password is not, so spaces inside or around a password
        // are sent as typed.
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        // Checked after trimming: an account of only spaces counts as empty, and no request is
        // sent.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showToast(R.string.userinfo_login_empty);
            return;
        }
        // The keyboard is hidden before the loading view appears.
        hideBoard(etPassword);
        showLoading();
        // A new proxy is built on every tap.
        subscription = DomainRetrofit.getPhpV2().create(UserRestService.class)
                .login(account, password)
                .compose(new ZzkRequestTransformer<>())
                .subscribe(new ZzkSubscriber<UserInfo>() {
                    @Override
                    public void onNext(UserInfo user) {
                        dismissLoading();
                        // A null user is shown as a network error and nothing is stored.
                        if (user == null) {
                            showToast(R.string.base_network_error);
                            return;
                        }
                        // Stores the user and notifies the listeners before finish(), so the
                        // calling screen already sees the signed-in state when RESULT_OK reaches
                        // it.
                        LoginManager.loginSuccess(user);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        dismissLoading();
                        // Shows the message carried by the server's refusal.
                        showToast(e.getUserMsg());
                    }

                    @Override
                    public void onThrow(Throwable e) {
                        dismissLoading();
                        showToast(R.string.base_network_error);
                    }

                    // Nothing to do: loading is already dismissed in onNext or in the error
                    // callbacks.
                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Null when no login was ever tried.
        if (subscription != null) subscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public String pageName() {
        return "Login";
    }
}
