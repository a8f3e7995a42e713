/*
 * Opens the add-payout-account screen through the base class's showPlain, passing the add title
 * and null as the second value.
 */
package com.elritix.taiwanlodge.hoster.ui.activity;

import android.os.Bundle;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;

/** Adding a payout account: its title only. */
public class HostPayAccountAddActivity extends BaseZActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlain(getString(R.string.host_pay_account_add_title), null);
    }

    @Override
    public String pageName() {
        return "HostPayAccountAddActivity";
    }
}
