/*
 * Converts a ResponseBody stream into its payloads: it subscribes on the io scheduler, delivers on
 * the Android main thread, unwraps each body through ZzkResponseLifter, and prints the stack trace
 * of any error.
 */
package com.elritix.taiwanlodge.service.retro;

import com.elritix.cachebean.base.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ZzkRequestTransformer<E> implements Observable.Transformer<ResponseBody<E>, E> {

    @Override
    public Observable<E> call(Observable<ResponseBody<E>> observable) {
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .lift(new ZzkResponseLifter<E>())
                .doOnError(throwable -> throwable.printStackTrace());
    }
}
