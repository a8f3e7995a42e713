/*
 * Builds the intent that opens a payout-account screen, and on creation shows a title plus one
 * line formatted from the account kind and the transfer id. The static builder and onCreate share
 * the key constants, so both sides change together if a key is renamed.
 */
package com.elritix.taiwanlodge.hoster.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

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
        // Each argument goes under its own key constant, and onCreate reads back TYPE and
        // TRANSFER_ID with the same keys.
        return new Intent(context, HostPayAccountDetailActivity.class).putExtra(TYPE, type).putExtra(DEST_ID, destId)
                .putExtra(TRANSFER_ID, transferId).putExtra(OPERATION_TYPE, opType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra(TYPE);
        // The kind label is chosen by the type string: "1" gives the bank-card label and "3" the
        // Alipay label, while any other value or null gives an empty string. The transfer id fills
        // the format's second place.
        showPlain(getString(R.string.host_pay_account_title), getString(R.string.host_pay_account_format,
                "1".equals(type) ? getString(R.string.bank_card_label) : "3".equals(type) ? getString(R.string.alipay_label) : "",
                getIntent().getStringExtra(TRANSFER_ID)));
    }

    @Override
    public String pageName() {
        return "HostPayAccountDetailActivity";
    }
}
