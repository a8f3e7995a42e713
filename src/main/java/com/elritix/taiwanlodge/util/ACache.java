/*
 * A file cache per folder: get() hands out one instance per absolute cache path, put stores text
 * with an optional lifetime, and getAsString reads it back, deleting the file once its expiry has
 * passed. Each key maps to a file named by key.hashCode(), so keys with equal hash codes share one
 * file and the later write wins. Reads and writes lock on the instance.
 */
package com.elritix.taiwanlodge.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * A small file cache under cacheDir/ACache: one file per key holding the expiry time
 * (milliseconds, -1 = never) on its first line and the value after it.
 */
public class ACache {

    /**
     * Keyed by absolute path, so callers with different Contexts but the same cache folder share
     * one instance and its lock.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        write(key, value, -1);
    }

    public void put(String key, String value, int saveSeconds) {
        // Turns a lifetime in seconds into an absolute time: 60 seconds at now 1,000,000 ms stores
        // 1,060,000. The 1000L makes the product long, so large lifetimes cannot overflow int.
        write(key, value, System.currentTimeMillis() + saveSeconds * 1000L);
    }

    public void put(String key, JSONArray value, int saveSeconds) {
        // Stores the array's JSON text with the same lifetime rule.
        put(key, value.toString(), saveSeconds);
    }

    /** The stored value, or null when absent or expired (an expired entry is deleted). */
    public synchronized String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) return null;
        try {
            String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            // Everything before the first newline is the expiry and the rest is the value, which
            // may itself contain newlines; a file with no newline gives -1, substring throws, and
            // the catch returns null.
            int nl = s.indexOf('\n');
            long expires = Long.parseLong(s.substring(0, nl));
            // -1 never expires; otherwise an entry is gone once now passes the stored time, e.g.
            // stored 1,060,000 and read at 1,060,001.
            if (expires != -1 && System.currentTimeMillis() > expires) {
                f.delete();
                return null;
            }
            return s.substring(nl + 1);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public JSONArray getAsJSONArray(String key) {
        String s = getAsString(key);
        if (s == null) return null;
        try {
            return new JSONArray(s);
        } catch (JSONException e) {
            // Text that is not a JSON array gives null, the same as a missing key.
            return null;
        }
    }

    private synchronized void write(String key, String value, long expires) {
        // A null value writes nothing and leaves any older entry in place.
        if (value == null) return;
        // Recreates the folder, which may have been emptied or removed since get().
        dir.mkdirs();
        try {
            // Overwrites any earlier entry for the key, expiry line first.
            Files.write(file(key).toPath(), (expires + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Write failures are only printed; put returns normally.
            e.printStackTrace();
        }
    }

    private File file(String key) {
        // The file name is the key's hash code, e.g. "a" becomes the file 97.
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
