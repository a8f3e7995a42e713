/*
 * Loads home page data for a GlobalView, first from a disk cache kept per language and then from
 * the network, and delivers each distinct result on the main thread. getData chains cache and
 * network, drops null pages and pages whose JSON matches the previous one, and caches the last
 * page when the stream completes. forceNet loads from the network only. attachView must run before
 * getData, because loadCache reads its context from the view; detach cancels the current
 * subscription.
 */
package com.elritix.taiwanlodge.mainlist.global;

import android.text.TextUtils;

import com.fernandocejas.frodo.annotation.RxLogObservable;
import com.google.gson.Gson;
import com.elritix.business.util.AppConfig;
import com.elritix.business.util.LogUtil;
import com.elritix.cachebean.globalpage.GlobalPage;
import com.elritix.taiwanlodge.ElritixApplication;
import com.elritix.taiwanlodge.base.BasePresenter;
import com.elritix.taiwanlodge.service.retro.ZzkRequestTransformer;
import com.elritix.taiwanlodge.service.retro.common.CommonRestService;
import com.elritix.taiwanlodge.util.ACache;
import com.elritix.taiwanlodge.util.RxUtil;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GlobalPresenter implements BasePresenter<GlobalView> {
    private static final String TAG = GlobalPresenter.class.getSimpleName();

    /**
     * The key includes AppConfig.multilang, so each language keeps its own cache entry.
     */
    private static final String CACHE_KEY = "GLOBAL_INDEX_CACHE_KEY_" + AppConfig.multilang;

    GlobalView view;
    /**
     * Last page emitted by getData; written to the cache in onCompleted.
     */
    private GlobalPage data;
    /**
     * Holds only the latest fetch; forceNet cancels it before replacing it.
     */
    private Subscription subscription;

    @Override
    public void attachView(GlobalView mvpView) {
        this.view = mvpView;
    }

    @Override
    public void detach() {
        unSubscribe();
        view = null;
    }

    protected void getData() {
        // concat subscribes to the network only after the cache observable completes, so cached
        // content appears first.
        subscription = Observable.concat(loadCache(), loadNet())
                .filter(globalPage -> globalPage != null)
                //去重
                .distinctUntilChanged(new Func1<GlobalPage, String>() {
                    @Override
                    public String call(GlobalPage globalPage) {
                        // Pages are compared by their JSON, so a network page identical to the
                        // cached one is not shown again.
                        return new Gson().toJson(globalPage);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSubscriber());
    }

    private Subscriber<GlobalPage> getSubscriber() {
        return new Subscriber<GlobalPage>() {
            @Override
            public void onCompleted() {
                LogUtil.d(TAG, "onCompleted");

                cacheData(data);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "onError:" + e.toString());
                view.showError(e.getMessage());
            }

            @Override
            public void onNext(GlobalPage item) {
                LogUtil.d(TAG, "onNext:" + item.toString());
                data = item;
                if (view != null) {
                    view.showData(item);
                }
            }
        };
    }

    private void unSubscribe() {
        RxUtil.closeSubscription(subscription);
    }

    public void forceNet() {
        unSubscribe();
        // This path neither deduplicates pages nor updates data; loadNet's doOnNext still writes
        // each page to the cache.
        subscription = loadNet().observeOn(AndroidSchedulers.mainThread()).subscribe(globalPage -> {
            LogUtil.d(TAG, "call:" + globalPage);
            if (view != null) {
                view.showData(globalPage);
            }
        }, throwable -> {
            LogUtil.d(TAG, "onError:" + throwable.toString());
            if (view != null) {
                view.showError(throwable.toString());
            }
        });
    }

    private void cacheData(Object page) {
        if (page == null) return;

        // Serialization and the ACache write run on an io thread, and the caller does not wait for
        // them.
        Observable.just(page).observeOn(Schedulers.io()).map(o -> new Gson().toJson(o)).subscribe(s -> {
            ACache.get(ElritixApplication.getInstance()).put(CACHE_KEY, s);
        });
    }

    @RxLogObservable
    public Observable<GlobalPage> loadCache() {
        // just(1) only starts the chain, and the cache read runs on io. An empty or missing entry,
        // or one that no longer parses, emits nothing, so concat moves straight to the network.
        return Observable.just(1).observeOn(Schedulers.io())
                .map(integer -> ACache.get(view.getContext()).getAsString(CACHE_KEY))
                .filter(s -> !TextUtils.isEmpty(s))
                .map(s -> new Gson().fromJson(s, GlobalPage.class))
                .onErrorResumeNext(Observable.empty());
    }

    @RxLogObservable
    public Observable<GlobalPage> loadNet() {
        return CommonRestService.API_Factory.create().getGlobalPage()
                .compose(new ZzkRequestTransformer<GlobalPage>())
                .doOnNext(this::cacheData);
    }

}
