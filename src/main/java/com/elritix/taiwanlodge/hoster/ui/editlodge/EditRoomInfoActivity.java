package com.elritix.taiwanlodge.hoster.ui.editlodge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;

/** Room information of a lodge (type 0) or of one room (type 1): shows the lodge and room it is handed. */
public class EditRoomInfoActivity extends BaseZActivity {

    private static final String TYPE = "TYPE";
    private static final String UID = "UID";
    private static final String NID = "NID";

    /** type 0: the whole lodge (nid ""); 1: the room nid. */
    public static Intent go2EditRoomInfoActivity(Context context, int type, String uid, String nid) {
        return new Intent(context, EditRoomInfoActivity.class).putExtra(TYPE, type).putExtra(UID, uid).putExtra(NID, nid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlain(getString(R.string.add_room_room_info_nav), getString(R.string.host_room_uid_nid_format, getIntent().getStringExtra(UID), getIntent().getStringExtra(NID)));
    }

    @Override
    public String pageName() {
        return "EditRoomInfoActivity";
    }
}
