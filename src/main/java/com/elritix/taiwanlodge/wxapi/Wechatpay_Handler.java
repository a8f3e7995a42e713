/*
 * PAYMENT STAND-IN for WeChat Pay: it never reports paid. Every pay() answers failed through the
 * listener set with SetZzkpayListener.
 */
package com.elritix.taiwanlodge.wxapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.elritix.business.alipay_zh.ZzkpayListener;
import com.elritix.taiwanlodge.R;

public class Wechatpay_Handler {
    private static final Wechatpay_Handler INSTANCE = new Wechatpay_Handler();
    private ZzkpayListener listener;

    public static Wechatpay_Handler getInstance() {
        return INSTANCE;
    }

    public void SetZzkpayListener(ZzkpayListener listener) {
        this.listener = listener;
    }

    public void pay(Activity activity, String outTradeNo, String body, String clientIp, float amount) {
        // As the SDK would, the result comes later on the main thread; it is always "not paid".
        ZzkpayListener l = listener;
        if (l == null) return;
        String msg = activity.getString(R.string.b2_payment_unavailable);
        new Handler(Looper.getMainLooper()).post(() -> l.onResult(false, msg));
    }

    /** Drops the listener once the result has been handled. */
    public void release() {
        listener = null;
    }
}
