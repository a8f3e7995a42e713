/*
 * Downloads an APK over HTTP on its own thread and reports progress, success or failure on the
 * main thread. A synchronized map keyed by URL holds at most one running task per URL. A repeated
 * request only swaps that task's listener, and cancel removes the task and sets its flag. The
 * worker writes into a ".part" file and renames it to the target only when the byte count checks
 * out. Only then does it store the name in Const.apkName.
 */
package com.elritix.business.filedownloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elritix.business.util.FileUtils;
import com.elritix.taiwanlodge.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads the update APK over HTTP on a background thread into the "fyb" download folder
 * (see {@link FileUtils#getDir}) as {@code <package>_<version>.apk}. Callbacks run on the main
 * thread. The saved file's name goes into {@link Const#apkName}.
 */
public class FileDownloaderManager {
    static final String DIR = "fyb";

    private static final FileDownloaderManager INSTANCE = new FileDownloaderManager();

    /**
     * Guarded by this object's lock through the synchronized methods.
     */
    private final Map<String, Task> tasks = new HashMap<>();

    public static FileDownloaderManager getInstance() {
        return INSTANCE;
    }

    /** Starts downloading {@code url}; if it is already downloading, the new listener takes over. */
    public synchronized void download(Context context, String url, String version, DownloadProgressListener listener) {
        Task running = tasks.get(url);
        if (running != null) {
            // The running task keeps its own target file, even when the new call gives a different
            // version.
            running.listener = listener;
            return;
        }
        // Example: package "com.x" and version "2.1" give "com.x_2.1.apk".
        String name = context.getPackageName() + "_" + version + ".apk";
        Task task = new Task(url, new File(FileUtils.getDir(context, DIR), name), listener);
        tasks.put(url, task);
        new Thread(task, "download " + name).start();
    }

    /** Stops the download of {@code url}; its partial file is removed and no callback follows. */
    public synchronized void cancel(String url) {
        // Removing the task first lets a later download of the same URL start a fresh task while
        // the old thread winds down.
        Task task = tasks.remove(url);
        if (task != null) task.cancelled = true;
    }

    private synchronized void finished(Task task) {
        // The identity check stops a cancelled task that ends late from removing a newer task for
        // the same URL.
        if (tasks.get(task.url) == task) tasks.remove(task.url);
    }

    private class Task implements Runnable {
        final String url;
        final File target;
        /**
         * Volatile because download() replaces it on the caller's thread while the worker and
         * posted callbacks read it.
         */
        volatile DownloadProgressListener listener;
        volatile boolean cancelled;

        Task(String url, File target, DownloadProgressListener listener) {
            this.url = url;
            this.target = target;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Bytes go to "<target>.part", so the target name never points at a download this task
            // has not finished.
            File part = new File(target.getPath() + ".part");
            HttpURLConnection conn = null;
            boolean ok = false;
            try {
                target.getParentFile().mkdirs();
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                // Any status other than 200 is thrown and ends in the failure path.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + conn.getResponseCode());
                // This is -1 when the server sends no length, and then no progress is reported.
                int total = conn.getContentLength();
                int done = 0;
                int lastPercent = -1;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while (!cancelled && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        // Reported only with a known size (callers divide by it), at most once per percent.
                        int percent = total > 0 ? (int) (done * 100L / total) : -1;
                        if (total > 0 && percent != lastPercent) {
                            lastPercent = percent;
                            final int d = done;
                            // The listener field is read when the callback runs, so a listener
                            // swapped in by download() receives the pending updates.
                            post(() -> listener.onDownloadSize(d, total));
                        }
                    }
                }
                // Success needs no cancel, a full length when the length is known, any old target
                // removed, and a completed rename. Example: 990 of 1000 bytes is a failure.
                ok = !cancelled && (total < 0 || done == total) && (!target.exists() || target.delete()) && part.renameTo(target);
            } catch (Exception e) {
                ok = false;
            } finally {
                if (conn != null) conn.disconnect();
            }
            // The task leaves the map before any callback, so a callback can start a new download
            // of the same URL.
            finished(this);
            if (cancelled) {
                // A cancelled task removes its partial file and posts nothing.
                part.delete();
            } else if (ok) {
                Const.apkName = target.getName();
                post(() -> listener.onDownloadFinish(target.getAbsolutePath()));
            } else {
                part.delete();
                post(() -> listener.onDownLoadFail());
            }
        }

        private void post(Runnable r) {
            new Handler(Looper.getMainLooper()).post(() -> {
                // The flag is checked again on the main thread, so callbacks already queued when
                // cancel() runs are dropped.
                if (!cancelled) r.run();
            });
        }
    }
}
