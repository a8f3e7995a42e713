package com.elritix.taiwanlodge.hoster.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;

/** A payout account: shows its kind and the id it is handed. */
public class HostPayAccountDetailActivity extends BaseZActivity {

    private static final String TYPE = "TYPE";
    private static final String DEST_ID = "DEST_ID";
    private static final String TRANSFER_ID = "TRANSFER_ID";
    private static final String OPERATION_TYPE = "OPERATION_TYPE";

    /** type "1" bank card, "3" Alipay; opType "TYPE_EDIT". */
    public static Intent go2PayAccountDetailActivity(Context context, String type, String destId, String transferId, String opType) {
        return new Intent(context, HostPayAccountDetailActivity.class).putExtra(TYPE, type).putExtra(DEST_ID, destId)
                .putExtra(TRANSFER_ID, transferId).putExtra(OPERATION_TYPE, opType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_plain_activity);
        ((TextView) findViewById(R.id.tv_plain_title)).setText(R.string.host_pay_account_title);
        ((TextView) findViewById(R.id.tv_plain_text)).setText(getString(R.string.host_pay_account_format, "1".equals(getIntent().getStringExtra(TYPE)) ? getString(R.string.bank_card_label) : "3".equals(getIntent().getStringExtra(TYPE)) ? getString(R.string.alipay_label) : "", getIntent().getStringExtra(TRANSFER_ID)));
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }

    @Override
    public String pageName() {
        return "HostPayAccountDetailActivity";
    }
}
