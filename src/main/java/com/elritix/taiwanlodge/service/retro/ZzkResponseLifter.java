/*
 * Unwraps ResponseBody items for a downstream subscriber: a 200 status emits the data payload, and
 * every other response becomes onError. Completion and upstream errors are passed through as they
 * arrive.
 */
package com.elritix.taiwanlodge.service.retro;

import android.text.TextUtils;

import com.elritix.cachebean.base.ResponseBody;
import com.elritix.taiwanlodge.service.exception.ApiException;

import rx.Observable;
import rx.Subscriber;

/**
 * status == 200 有正确的数据返回
 * status > 0 转为ApiException
 * 其余情况以userMsg作为错误信息
 */
public class ZzkResponseLifter<E> implements Observable.Operator<E, ResponseBody<E>> {

    @Override
    public Subscriber<? super ResponseBody<E>> call(final Subscriber<? super E> subscriber) {
        return new Subscriber<ResponseBody<E>>() {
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
            public void onNext(ResponseBody<E> response) {
                if (response == null) {
                    subscriber.onError(new Throwable("Empty Response"));
                } else if (response.getStatus() == 200) {
                    subscriber.onNext(response.getData());
                } else if (response.getStatus() > 0) {
                    subscriber.onError(ApiException.getException(response));
                } else {
                    String errorMsg = response.getUserMsg();
                    // A null or empty userMsg is replaced with the text "NullPointerException", so
                    // the Throwable always carries a message.
                    errorMsg = TextUtils.isEmpty(errorMsg) ? "NullPointerException" : errorMsg;
                    subscriber.onError(new Throwable(errorMsg));
                }
            }
        };
    }
}
