package com.elritix.taiwanlodge.admin;

import android.os.Bundle;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;

/** The host's message search screen (opened from the messages tab's search box). */
public class AdminMesageSearch_Activity extends BaseZActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlain(getString(R.string.admin_message_search), null);
    }

    @Override
    public String pageName() {
        return "AdminMessageSearch";
    }
}
