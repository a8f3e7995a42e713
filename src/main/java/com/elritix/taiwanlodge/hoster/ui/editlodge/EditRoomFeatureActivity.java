/*
 * Opens the room-feature page for one room: the static builder packs lodge uid and room nid into
 * the intent, and onCreate reads both back and hands showPlain the feature title with them
 * formatted into one line by host_room_uid_nid_format.
 */
package com.elritix.taiwanlodge.hoster.ui.editlodge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;

/** Room features of room nid of lodge uid: shows the lodge and room it is handed. */
public class EditRoomFeatureActivity extends BaseZActivity {

    private static final String UID = "UID";
    private static final String NID = "NID";

    /**
     * Pass the room as nid; unlike the room-info and booking screens this one takes no type extra.
     */
    public static Intent go2EditRoomFeatureActivity(Context context, String uid, String nid) {
        return new Intent(context, EditRoomFeatureActivity.class).putExtra(UID, uid).putExtra(NID, nid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlain(getString(R.string.add_room_room_feature_nav), getString(R.string.host_room_uid_nid_format, getIntent().getStringExtra(UID), getIntent().getStringExtra(NID)));
    }

    @Override
    public String pageName() {
        return "EditRoomFeatureActivity";
    }
}
