package com.elritix.taiwanlodge.mainlist.global;

import android.content.Context;

import com.elritix.cachebean.globalpage.GlobalPage;

/** What the global-page presenters report to: a loaded page or an error message. */
public interface GlobalView {
    void showData(GlobalPage page);

    void showError(String msg);

    Context getContext();
}
