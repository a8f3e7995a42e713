/*
 * Opens the info page for one lodge: go2ShowLodgeInfoActivity stores the homestay uid under
 * HOMESTAY_UID, and onCreate reads it back, formats it with host_lodge_uid_format and passes it to
 * showPlain under the lodge-info title.
 */
package com.elritix.taiwanlodge.hoster.ui.editlodge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;

/** A lodge of the host: shows the lodge it is handed (its uid). */
public class ShowLodgeInfoActivity extends BaseZActivity {

    private static final String HOMESTAY_UID = "HOMESTAY_UID";

    /**
     * Callers start the returned intent themselves; the key here must match the one onCreate
     * reads.
     */
    public static Intent go2ShowLodgeInfoActivity(Context context, String homestayUid) {
        return new Intent(context, ShowLodgeInfoActivity.class).putExtra(HOMESTAY_UID, homestayUid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlain(getString(R.string.host_lodge_info_title), getString(R.string.host_lodge_uid_format, getIntent().getStringExtra(HOMESTAY_UID)));
    }

    @Override
    public String pageName() {
        return "ShowLodgeInfoActivity";
    }
}
