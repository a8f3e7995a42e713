package com.elritix.taiwanlodge.util;

import android.os.Environment;

public class AppControler {

    private static final long MIN_FREE_BYTES = 20L * 1024 * 1024;

    /** True when external storage is mounted and has more than 20 MB free. */
    public static boolean isSDCardAvailaleSize() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().getUsableSpace() > MIN_FREE_BYTES;
    }
}
