package com.elritix.taiwanlodge.service;

import com.elritix.taiwanlodge.service.exception.ApiException;

import rx.Subscriber;

/** Splits errors into server refusals (ApiException) and everything else (network, parsing). */
public abstract class ZzkSubscriber<T> extends Subscriber<T> {

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            onApiException((ApiException) e);
        } else {
            onThrow(e);
        }
    }

    public abstract void onApiException(ApiException e);

    public abstract void onThrow(Throwable e);
}
