/*
 * Thin wrappers over android.util.Log at debug, error and info level.
 */
package com.elritix.business.util;

import android.util.Log;

/**
 * Logging helper over android.util.Log. The one-argument forms log under a fixed tag.
 */
public class LogUtil {
    private static final String TAG = "Elritix";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null", so callers may pass null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
