/*
 * PAYMENT STAND-IN for the Alipay (mainland China) SDK: it never reports paid. Every pay()
 * answers failed through the listener.
 */
package com.elritix.business.alipay_zh;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.elritix.taiwanlodge.R;

public class AlipayTool_ZH {
    private final Activity activity;
    private ZzkpayListener listener;

    public AlipayTool_ZH(Activity activity) {
        this.activity = activity;
    }

    public void SetZzkpayListener(ZzkpayListener listener) {
        this.listener = listener;
    }

    public void pay(String outTradeNo, String subject, String body, float amount) {
        // As the SDK would, the result comes later on the main thread; it is always "not paid".
        ZzkpayListener l = listener;
        if (l == null) return;
        String msg = activity.getString(R.string.b2_payment_unavailable);
        new Handler(Looper.getMainLooper()).post(() -> l.onResult(false, msg));
    }
}
