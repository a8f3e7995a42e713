/*
 * Stand-in for the Stripe card payment screen (Stripe cannot be had here): it never takes a
 * payment and answers unpaid, RESULT_CANCELED, at once.
 */
package com.elritix.taiwanlodge.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StripePayActivity extends Activity {

    public static Intent go2StripePay(Activity activity, String outTradeNo, String totalFee, String desc,
                                      String stmtDesc) {
        Intent intent = new Intent(activity, StripePayActivity.class);
        intent.putExtra("out_trade_no", outTradeNo);
        intent.putExtra("total_fee", totalFee);
        intent.putExtra("desc", desc);
        intent.putExtra("stmt_desc", stmtDesc);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
