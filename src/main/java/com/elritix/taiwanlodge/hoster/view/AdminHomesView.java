package com.elritix.taiwanlodge.hoster.view;

import android.content.Context;

import com.elritix.cachebean.admin.home.SimpleHomeStay;

import java.util.List;

/** The screen AdminHomesPresenter shows the host's lodges on. */
public interface AdminHomesView {

    void showHomes(List<SimpleHomeStay> homes);

    void showError(Throwable t);

    Context getContext();
}
