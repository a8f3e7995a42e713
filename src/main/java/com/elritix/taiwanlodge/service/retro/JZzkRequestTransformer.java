/*
 * Converts a JResponseBody stream into its payloads: it subscribes on the io scheduler, delivers
 * on the Android main thread, unwraps each body through JZzkResponseLifter, and prints the stack
 * trace of any error.
 */
package com.elritix.taiwanlodge.service.retro;

import com.elritix.cachebean.base.JResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JZzkRequestTransformer<E> implements Observable.Transformer<JResponseBody<E>, E> {

    @Override
    public Observable<E> call(Observable<JResponseBody<E>> observable) {
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .lift(new JZzkResponseLifter<E>())
                .doOnError(throwable -> throwable.printStackTrace());
    }
}
