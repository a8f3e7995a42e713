/*
 * Shows the find-password text through BaseZActivity.showPlain and reports its page name as
 * FoundPassword.
 */
package com.elritix.taiwanlodge.userinfo.register;

import android.os.Bundle;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;

/** The "find my password" screen; it shows its title. */
public class FoundPaswdActivity extends BaseZActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the title string is passed; the second argument is null.
        showPlain(getString(R.string.userinfo_found_password), null);
    }

    @Override
    public String pageName() {
        return "FoundPassword";
    }
}
