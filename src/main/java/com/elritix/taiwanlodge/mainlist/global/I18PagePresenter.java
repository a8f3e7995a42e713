/*
 * Loads the global page for a GlobalView by reading the JSON copy kept in ACache and then fetching
 * from the network, and keeps the cached copy up to date. getData runs the cache load first and
 * the network load second, skips null pages, and shows each page that differs from the one before
 * it on the main thread. forceNet goes to the network only and skips the cache. attachView must
 * come before getData, because loadCache reads the view's context. detach closes the running
 * subscription and clears the view.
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
import rx.schedulers.Schedulers;

public class I18PagePresenter implements BasePresenter<GlobalView> {

    /**
     * The tag takes GlobalPresenter's class name, so log lines from this class appear under that
     * name.
     */
    private static final String TAG = GlobalPresenter.class.getSimpleName();
    GlobalView view;
    /**
     * The key ends with AppConfig.multilang, so each value of it gets its own cache entry. The key
     * is fixed once, when the class loads.
     */
    private static final String CACHE_KEY = "I18_GLOBAL_INDEX_CACHE_KEY_"+ AppConfig.multilang;
    private Subscription subscription;
    /**
     * Holds the last page that onNext received in getData, so onCompleted can write it back to the
     * cache.
     */
    private GlobalPage data;

    @Override
    public void attachView(GlobalView mvpView) {
        view = mvpView;
    }

    protected void getData() {
        // concat subscribes to loadNet only after loadCache completes, so a cached page reaches
        // the view before the network page. distinctUntilChanged compares Gson JSON, so a network
        // page that matches the cached one is not shown a second time.
        subscription = Observable.concat(loadCache(), loadNet())
                .filter(p -> p != null)//makes sure that doesn't contain null data
                .distinctUntilChanged(p -> new Gson().toJson(p))//skip a page equal to the previous emission
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSubscriber());

    }

    private Subscriber<GlobalPage> getSubscriber() {
        return new Subscriber<GlobalPage>() {
            @Override
            public void onCompleted() {
                LogUtil.d(TAG, "onCompleted");
                // cacheData ignores null, so a run that delivered no page writes nothing here.
                cacheData(data);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "onError:" + e.toString());
                view.showError(e.getMessage());
            }

            @Override
            public void onNext(GlobalPage global) {

                LogUtil.d(TAG, "onNext:" + global.toString());
                data = global;
                if (view != null) view.showData(global);
            }
        };
    }

    private void unSubscribe() {
        RxUtil.closeSubscription(subscription);
    }

    /**
     * The current chain is closed first, so a pending cache read cannot show its page after the
     * fresh one. Errors are shown as throwable.toString(), not as the message.
     */
    public void forceNet() {
        unSubscribe();
        subscription = loadNet()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(global -> {
                    LogUtil.d(TAG, "call:" + global);
                    if (view != null)
                        view.showData(global);
                }, throwable -> {
                    LogUtil.d(TAG, "onError:" + throwable.toString());
                    if (view != null)
                        view.showError(throwable.toString());
                });

    }

    /**
     * Serialising and writing happen on the io scheduler. The subscription is not kept, so detach
     * does not cancel a write that is already under way.
     */
    private void cacheData(final Object page) {
        if (page == null) return;
        Observable.just(page)
                .observeOn(Schedulers.io())
                .map(o -> new Gson().toJson(o))
                .subscribe(s -> ACache.get(ElritixApplication.getInstance()).put(CACHE_KEY, s));
    }

    @RxLogObservable
    public Observable<GlobalPage> loadCache() {
        // just(1) only starts the chain so that the cache read runs on the io scheduler. The view
        // must be attached, because its context is read there. A missing or empty entry, or one
        // that no longer parses, completes without emitting.
        return Observable.just(1)
                .observeOn(Schedulers.io())
                .map(integer -> ACache.get(view.getContext()).getAsString(CACHE_KEY)) // read from cache
                .filter(s -> !TextUtils.isEmpty(s))
                .map(s -> new Gson().fromJson(s, GlobalPage.class))
                .onErrorResumeNext(Observable.empty());
    }

    @RxLogObservable
    public Observable<GlobalPage> loadNet() {
        // A new service is built on each call. doOnNext caches every network page before any
        // subscriber receives it.
        return CommonRestService.API_Factory
                .create().getGlobalPage()
                .compose(new ZzkRequestTransformer<>())
                .doOnNext(this::cacheData);
    }

    @Override
    public void detach() {
        // The subscription is closed before the view is cleared, and onNext checks for null, so no
        // page reaches a view that has been detached.
        unSubscribe();
        view = null;
    }
}
