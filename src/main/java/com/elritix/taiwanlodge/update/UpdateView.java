package com.elritix.taiwanlodge.update;

import android.content.Context;

import com.elritix.cachebean.app.AppInfo;

/** The screen UpdatePresenter reports a version check to. */
public interface UpdateView {

    void showUpdateInfo(boolean hasUpdate, AppInfo appInfo);

    Context getContext();
}
