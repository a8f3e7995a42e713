package com.elritix.business.alipay_zh;

import android.content.Intent;

/** Result of a payment SDK call, and the activity result that some SDKs deliver. */
public interface ZzkpayListener {
    void onResult(Boolean success, String msg);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
