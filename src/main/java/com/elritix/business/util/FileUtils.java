package com.elritix.business.util;

import android.content.Context;
import android.text.TextUtils;

import com.elritix.taiwanlodge.ElritixApplication;

import java.io.File;

public class FileUtils {
    /**
     * The app's download folder: {@code dir} under the external files directory. The update
     * downloader saves there too.
     */
    public static File getDir(Context context, String dir) {
        return new File(context.getExternalFilesDir(null), dir);
    }

    /** Deletes file {@code name} in download folder {@code dir}; an empty name deletes nothing. */
    public static boolean delFile(String dir, String name) {
        if (TextUtils.isEmpty(name)) return false;
        File file = new File(getDir(ElritixApplication.getInstance(), dir), name);
        return file.isFile() && file.delete();
    }
}
