/*
 * Keeps the last version-check answer in one process-wide instance. Every accessor is
 * synchronized, so a reader never sees half of an answer stored by setAppInfo.
 */
package com.elritix.cachebean.app;

import com.elritix.business.util.AppConfig;
import com.elritix.cachebean.user.UpdateInfoResponse;

/** In-memory holder of the last version-check answer. */
public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    private int mServerVersionCode;
    private String mServerVersion;
    private String mUpdateURL;
    private String mUpdateRemark;
    private boolean mForceUpdate;

    private AppInfo() {
    }

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public synchronized void setAppInfo(UpdateInfoResponse response) {
        // The response must not be null, because each getter is called on it.
        mServerVersionCode = response.getVersionCode();
        mServerVersion = response.getVersionName();
        mUpdateURL = response.getUrl();
        mUpdateRemark = response.getRemark();
        mForceUpdate = response.isForce();
    }

    /** True when the server's version is newer than the running one. */
    public synchronized boolean isHaveUpdate() {
        // Example: a server code of 42 against a running 41 gives true. Before setAppInfo the
        // stored code is 0, which gives false.
        return mServerVersionCode > AppConfig.versionCode;
    }

    public synchronized boolean isForceUpdate() {
        // The force flag only counts when there is a newer version, so a stale flag never forces
        // an update.
        return mForceUpdate && isHaveUpdate();
    }

    public synchronized String getmUpdateURL() {
        return mUpdateURL;
    }

    public synchronized String getmServerVersion() {
        return mServerVersion;
    }

    public synchronized String getmUpdateRemark() {
        return mUpdateRemark;
    }
}
