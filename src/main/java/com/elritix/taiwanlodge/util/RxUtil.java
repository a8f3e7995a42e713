/*
 * Unsubscribes unless the subscription is null or already unsubscribed, so repeated or early calls
 * do nothing.
 */
package com.elritix.taiwanlodge.util;

import rx.Subscription;

public class RxUtil {

    public static void closeSubscription(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
