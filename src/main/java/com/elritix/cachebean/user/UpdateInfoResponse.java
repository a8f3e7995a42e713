package com.elritix.cachebean.user;

/**
 * Answer of the version check: errorCode 0 means success; then the newest version on the server,
 * its download url, its release notes and whether updating is mandatory.
 */
public class UpdateInfoResponse {
    private int errorCode;
    private String message;
    private int versionCode;
    private String versionName;
    private String url;
    private String remark;
    private boolean force;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isForce() {
        return force;
    }
}
