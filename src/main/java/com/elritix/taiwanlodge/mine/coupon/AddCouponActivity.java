/*
 * Collects a coupon code and hands it back to the caller through the activity result; nothing is
 * sent to a server here.
 */
package com.elritix.taiwanlodge.mine.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;

/** Coupon code entry: a filled-in code returns RESULT_OK (with the code as extra "code"). */
public class AddCouponActivity extends BaseZActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_coupon);
        ((TextView) findViewById(R.id.plain_title)).setText(R.string.add_coupon);
        backView(findViewById(R.id.plain_back));
        EditText code = (EditText) findViewById(R.id.coupon_code);
        findViewById(R.id.coupon_add).setOnClickListener(v -> {
            // Spaces at either end are trimmed first. A code made only of spaces therefore counts
            // as empty and shows the toast instead of returning.
            String text = code.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                showToast(R.string.coupon_code_empty);
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("code", text));
            finish();
        });
    }

    @Override
    public String pageName() {
        return "AddCoupon";
    }
}
