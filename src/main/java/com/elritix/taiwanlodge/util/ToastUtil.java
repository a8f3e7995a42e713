/*
 * Shows short or long toasts, optionally placed by a gravity, on the application context. Every
 * public overload ends in toast(), which builds the toast inside a runnable. That runnable runs at
 * once when called on the main thread, and from any other thread it is posted to the main thread.
 */
package com.elritix.taiwanlodge.util;

import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.elritix.taiwanlodge.BuildConfig;
import com.elritix.taiwanlodge.ElritixApplication;

/**
 * Toasts on the application context; safe to call from any thread.
 */
public class ToastUtil {

    public static void show(String msg) {
        toast(msg, Toast.LENGTH_SHORT, -1);
    }

    public static void show(String msg, int gravity) {
        toast(msg, Toast.LENGTH_SHORT, gravity);
    }

    public static void show(int resId) {
        show(ElritixApplication.getInstance().getString(resId));
    }

    public static void show(int resId, int gravity) {
        show(ElritixApplication.getInstance().getString(resId), gravity);
    }

    /** A debug message: shown only in debug builds. */
    public static void show(String msg, boolean debugOnly) {
        if (!debugOnly || BuildConfig.DEBUG) {
            show(msg);
        }
    }

    public static void showError(String msg) {
        toast(msg, Toast.LENGTH_LONG, Gravity.CENTER);
    }

    /**
     * A gravity of -1 keeps the toast's default placement; any other value is applied with zero x
     * and y offsets.
     */
    private static void toast(String msg, int duration, int gravity) {
        Runnable r = () -> {
            Toast t = Toast.makeText(ElritixApplication.getInstance(), msg, duration);
            if (gravity != -1) {
                t.setGravity(gravity, 0, 0);
            }
            t.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            // Off the main thread, the runnable is posted through a Handler bound to the main
            // looper.
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static class Snack {
        public static Snackbar make(View view, String msg, int duration) {
            return Snackbar.make(view, msg, duration);
        }
    }
}
