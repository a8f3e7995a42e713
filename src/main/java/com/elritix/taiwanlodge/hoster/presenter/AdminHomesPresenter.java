package com.elritix.taiwanlodge.hoster.presenter;

import com.elritix.cachebean.admin.home.SimpleHomeStay;
import com.elritix.taiwanlodge.hoster.view.AdminHomesView;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.hoster.AdminRequestManger;
import com.elritix.taiwanlodge.util.RxUtil;

import java.util.ArrayList;

import rx.Subscription;

/**
 * Loads the host's lodges (with their rooms) for an AdminHomesView. The view always gets the same
 * list object, refilled on each load, so an adapter built on the first answer shows later ones.
 */
public class AdminHomesPresenter {

    private AdminHomesView view;
    private final ArrayList<SimpleHomeStay> homes = new ArrayList<>();
    private boolean loaded;
    private Subscription subscription;

    public void attachView(AdminHomesView view) {
        this.view = view;
    }

    /** Shows the lodges already loaded, or loads them. */
    public void request(int userId) {
        if (loaded) {
            if (view != null) view.showHomes(homes);
        } else {
            forceRefresh(userId);
        }
    }

    /** Loads the lodges from the server. */
    public void forceRefresh(int userId) {
        RxUtil.closeSubscription(subscription);
        subscription = AdminRequestManger.apiInstance().getAdminHomes(userId)
                .compose(new ZzkRequestTransformer<>())
                .subscribe(result -> {
                    homes.clear();
                    if (result != null) homes.addAll(result);
                    loaded = true;
                    if (view != null) view.showHomes(homes);
                }, e -> {
                    if (view != null) view.showError(e);
                });
    }

    public void detach() {
        RxUtil.closeSubscription(subscription);
        view = null;
    }
}
