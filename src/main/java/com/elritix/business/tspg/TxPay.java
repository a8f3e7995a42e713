/*
 * PAYMENT STAND-IN for the TSPG (Taishin) card payment SDK: it never reports paid. Every pay()
 * answers failed through the listener.
 */
package com.elritix.business.tspg;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.elritix.business.alipay_zh.ZzkpayListener;
import com.elritix.taiwanlodge.R;

public class TxPay {
    public void pay(Activity activity, float amount, String subject, String outTradeNo, ZzkpayListener listener) {
        // As the SDK would, the result comes later on the main thread; it is always "not paid".
        ZzkpayListener l = listener;
        if (l == null) return;
        String msg = activity.getString(R.string.b2_payment_unavailable);
        new Handler(Looper.getMainLooper()).post(() -> l.onResult(false, msg));
    }
}
