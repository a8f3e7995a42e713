/*
 * Unwraps JResponseBody items for a downstream subscriber: a 200 code emits the info payload, and
 * every other response becomes onError. Completion and upstream errors are passed through as they
 * arrive.
 */
package com.elritix.taiwanlodge.service.retro;

import android.text.TextUtils;

import com.elritix.cachebean.base.JResponseBody;
import com.elritix.taiwanlodge.service.exception.ApiException;

import rx.Observable;
import rx.Subscriber;

/**
 * code == 200 有正确的数据返回
 * code > 0 转为ApiException
 * 其余情况以message作为错误信息
 */
public class JZzkResponseLifter<E> implements Observable.Operator<E, JResponseBody<E>> {

    @Override
    public Subscriber<? super JResponseBody<E>> call(final Subscriber<? super E> subscriber) {
        return new Subscriber<JResponseBody<E>>() {
            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (subscriber != null)
                    subscriber.onError(e);
            }

            @Override
            public void onNext(JResponseBody<E> response) {
                if (response == null) {
                    subscriber.onError(new Throwable("Empty Response"));
                } else if (response.getCode() == 200) {
                    subscriber.onNext(response.getInfo());
                } else if (response.getCode() > 0) {
                    subscriber.onError(ApiException.getException(response));
                } else {
                    String errorMsg = response.getMessage();
                    // A null or empty message is replaced with the text "NullPointerException", so
                    // the Throwable always carries a message.
                    errorMsg = TextUtils.isEmpty(errorMsg) ? "NullPointerException" : errorMsg;
                    subscriber.onError(new Throwable(errorMsg));
                }
            }
        };
    }
}
