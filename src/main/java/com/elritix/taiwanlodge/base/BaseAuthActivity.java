package com.elritix.taiwanlodge.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.userinfo.LoginManager;
import com.elritix.taiwanlodge.userinfo.UserInfo;

/**
 * A screen with a sign-in gate and sign-in reactions, chosen by the bits of sensitiveConfig():
 * SENSITIVE_NEED_LOGIN opens the login screen when nobody is signed in (and closes this screen if
 * that sign-in is cancelled); SENSITIVE_LOGIN / SENSITIVE_LOGOUT re-run the screen's @LoadAction
 * methods after a sign-in / sign-out made anywhere in the app. A sign-in started from this screen
 * re-runs them in any case (see BaseZActivity).
 */
public abstract class BaseAuthActivity extends BaseZActivity {

    public static final int SENSITIVE_NEED_LOGIN = 1;
    public static final int SENSITIVE_LOGIN = 128;
    public static final int SENSITIVE_LOGOUT = 256;

    private static final int REQUEST_OPTIONAL_PERMISSION = 0x5045;

    /** The optional permission is asked for at most once per process. */
    private static boolean optionalPermissionAsked;

    private final LoginListener loginListener = new LoginListener();

    /** The SENSITIVE_* bits this screen needs; none by default. */
    protected int sensitiveConfig() {
        return 0;
    }

    /**
     * True: ask once at start for storage access, where downloaded app updates are kept (see
     * UpdateService).
     */
    protected boolean isNeedCheckOptionalPermission() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int config = sensitiveConfig();
        if ((config & (SENSITIVE_LOGIN | SENSITIVE_LOGOUT)) != 0) {
            LoginManager.register(loginListener);
        }
        if (!isNetworkConnected()) {
            netError();
        }
        if (isNeedCheckOptionalPermission() && !optionalPermissionAsked && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            optionalPermissionAsked = true;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_OPTIONAL_PERMISSION);
        }
        if ((config & SENSITIVE_NEED_LOGIN) != 0 && savedInstanceState == null
                && UserInfo.getInstance().getLoginState() == 0) {
            LoginManager.goLogin(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LoginManager.REQUEST_LOGIN && resultCode != RESULT_OK
                && (sensitiveConfig() & SENSITIVE_NEED_LOGIN) != 0
                && UserInfo.getInstance().getLoginState() == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        LoginManager.unregister(loginListener);
        super.onDestroy();
    }

    /** Called at start when the device has no network connection. */
    public void netError() {
        showToast(R.string.base_network_error);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private class LoginListener implements LoginManager.OnLoginInterface, LoginManager.OnLoginOutInterface {
        @Override
        public void onLoginSuccess() {
            if ((sensitiveConfig() & SENSITIVE_LOGIN) != 0) requestLoadActions();
        }

        @Override
        public void onLoginOut() {
            if ((sensitiveConfig() & SENSITIVE_LOGOUT) != 0) requestLoadActions();
        }
    }
}
