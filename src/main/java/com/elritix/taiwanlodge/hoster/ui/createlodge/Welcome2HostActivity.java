package com.elritix.taiwanlodge.hoster.ui.createlodge;

import android.os.Bundle;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;

/** The "become a host" welcome screen, with its title only. */
public class Welcome2HostActivity extends BaseZActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_plain_activity);
        ((TextView) findViewById(R.id.tv_plain_title)).setText(R.string.welcome_to_host_title);
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }

    @Override
    public String pageName() {
        return "Welcome2HostActivity";
    }
}
