package com.elritix.taiwanlodge.security;

import android.app.Activity;
import android.text.TextUtils;

import com.elritix.taiwanlodge.userinfo.LoginManager;
import com.elritix.taiwanlodge.util.ToastUtil;

/**
 * Handles a server answer saying the sign-in token is no longer valid.
 */
public class TokenManger {

    /** Signs the user out, shows the server's message and opens the login screen. */
    public static void handle_error_token(Activity activity, String userMsg) {
        if (activity == null) return;
        LoginManager.LoginOut(activity);
        if (!TextUtils.isEmpty(userMsg)) {
            ToastUtil.show(userMsg);
        }
        LoginManager.goLogin(activity);
    }
}
