/*
 * Opens the host welcome page by handing showPlain the welcome title and null in place of a second
 * text; pageName reports the screen as Welcome2HostActivity.
 */
package com.elritix.taiwanlodge.hoster.ui.createlodge;

import android.os.Bundle;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;

/** The "become a host" welcome screen, with its title only. */
public class Welcome2HostActivity extends BaseZActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlain(getString(R.string.welcome_to_host_title), null);
    }

    @Override
    public String pageName() {
        return "Welcome2HostActivity";
    }
}
