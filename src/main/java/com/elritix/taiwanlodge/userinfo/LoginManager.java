package com.elritix.taiwanlodge.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Signs in and out, and tells the registered screens (OnLoginInterface / OnLoginOutInterface)
 * when that happens.
 */
public class LoginManager {

    /** Request code of the login screen when it is started for a result. */
    public static final int REQUEST_LOGIN = 0x4C47;

    public interface OnLoginInterface {
        void onLoginSuccess();
    }

    public interface OnLoginOutInterface {
        void onLoginOut();
    }

    public enum AccountState {
        NO_LOGIN, LOGIN_CUSTOMER, LOGIN_HOMESTAY
    }

    private static final List<OnLoginInterface> loginListeners = new CopyOnWriteArrayList<>();
    private static final List<OnLoginOutInterface> loginOutListeners = new CopyOnWriteArrayList<>();

    /** Registers o for the listener interfaces it implements. */
    public static void register(Object o) {
        if (o instanceof OnLoginInterface && !loginListeners.contains(o)) {
            loginListeners.add((OnLoginInterface) o);
        }
        if (o instanceof OnLoginOutInterface && !loginOutListeners.contains(o)) {
            loginOutListeners.add((OnLoginOutInterface) o);
        }
    }

    public static void unregister(Object o) {
        loginListeners.remove(o);
        loginOutListeners.remove(o);
    }

    /**
     * Opens the login screen. From an activity it is started for a result (REQUEST_LOGIN), which
     * comes back RESULT_OK after a sign-in.
     */
    public static void goLogin(Context context) {
        if (context == null) return;
        Intent intent = new Intent(context, LoginActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Stores the user of a successful sign-in and tells the listeners. */
    static void loginSuccess(UserInfo signedIn) {
        UserInfo.getInstance().login(signedIn);
        for (OnLoginInterface l : loginListeners) {
            l.onLoginSuccess();
        }
    }

    /** Signs the user out and tells the listeners. */
    public static void LoginOut(Context context) {
        UserInfo.getInstance().loginOut();
        for (OnLoginOutInterface l : loginOutListeners) {
            l.onLoginOut();
        }
    }
}
