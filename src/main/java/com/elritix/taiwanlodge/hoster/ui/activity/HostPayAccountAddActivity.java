package com.elritix.taiwanlodge.hoster.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;

/** Adding a payout account: its title only. */
public class HostPayAccountAddActivity extends BaseZActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_plain_activity);
        ((TextView) findViewById(R.id.tv_plain_title)).setText(R.string.host_pay_account_add_title);
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }

    @Override
    public String pageName() {
        return "HostPayAccountAddActivity";
    }
}
