package com.elritix.taiwanlodge.hoster.ui.createlodge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;

/**
 * Adds ("TYPE_ADD") or edits ("TYPE_EDIT") a room of lodge uid: its description and photos
 * (HostRoomFeatureFragment). The room-feature step is step 1 of the room flow; the steps after it
 * are not in this app, so moving past it ends the screen with RESULT_OK.
 */
public class AddRoomActivity extends BaseZActivity {

    private static final String TYPE = "TYPE";
    private static final String UID = "UID";
    private static final String NID = "NID";
    private static final int FEATURE_POSITION = 1;

    public static Intent go2AddRoomActivity(Context context, String type, String uid, String nid) {
        return new Intent(context, AddRoomActivity.class).putExtra(TYPE, type).putExtra(UID, uid).putExtra(NID, nid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_room_activity);
        String type = getIntent().getStringExtra(TYPE);
        if (type == null) type = HostRoomFeatureFragment.TYPE_ADD;
        ((TextView) findViewById(R.id.tv_add_room_title)).setText(
                HostRoomFeatureFragment.TYPE_EDIT.equals(type) ? R.string.host_edit_room_title : R.string.host_add_room_title);
        findViewById(R.id.tv_add_room_back).setOnClickListener(v -> finish());
        HostRoomFeatureFragment fragment = HostRoomFeatureFragment.newInstance(type);
        fragment.setUid(getIntent().getStringExtra(UID));
        fragment.setNid(getIntent().getStringExtra(NID));
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_add_room_container, fragment).commit();
    }

    public void setCurrentPosition(int position) {
        if (position > FEATURE_POSITION) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }

    @Override
    public String pageName() {
        return "AddRoom";
    }
}
