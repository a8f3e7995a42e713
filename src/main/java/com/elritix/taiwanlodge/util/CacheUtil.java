/*
 * Reports and clears the app's internal and external cache folders: size walks both trees adding
 * up file lengths, getCacheSizeString turns the total into B, KB, MB or GB with one decimal, and
 * cleanAllCache empties both folders, deepest entries first.
 */
package com.elritix.taiwanlodge.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache folders (internal and external).
 */
public class CacheUtil {

    public static String getCacheSizeString(Context context) {
        // getExternalCacheDir can return null, and size counts a null or missing folder as 0.
        long size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
        if (size < 1024) return size + "B";
        double kb = size / 1024.0;
        // Each unit steps by 1024: 1536 bytes gives 1.5KB, and 1048576 bytes gives 1.0MB.
        if (kb < 1024) return String.format(Locale.US, "%.1fKB", kb);
        double mb = kb / 1024.0;
        if (mb < 1024) return String.format(Locale.US, "%.1fMB", mb);
        return String.format(Locale.US, "%.1fGB", mb / 1024.0);
    }

    /** Deletes everything inside the cache folders, keeping the folders themselves. */
    public static void cleanAllCache(Context context) {
        deleteContent(context.getCacheDir());
        deleteContent(context.getExternalCacheDir());
    }

    private static long size(File f) {
        if (f == null || !f.exists()) return 0;
        if (f.isFile()) return f.length();
        long total = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) total += size(c);
        }
        return total;
    }

    private static void deleteContent(File dir) {
        // A null folder or an unlistable one leaves nothing to delete.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File c : children) {
            // Children are emptied first because File.delete removes only empty folders.
            if (c.isDirectory()) deleteContent(c);
            c.delete();
        }
    }
}
