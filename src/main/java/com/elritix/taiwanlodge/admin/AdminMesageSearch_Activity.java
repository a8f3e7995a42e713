package com.elritix.taiwanlodge.admin;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;

/** The host's message search screen (opened from the messages tab's search box). */
public class AdminMesageSearch_Activity extends BaseZActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.po_plain_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.admin_message_search);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    public String pageName() {
        return "AdminMessageSearch";
    }
}
