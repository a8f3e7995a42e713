package com.elritix.taiwanlodge.hoster.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritix.cachebean.admin.home.SimpleHomeStay;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.hoster.ui.activity.AdminDiscountMultiSetChooseActivity;
import com.elritix.taiwanlodge.hoster.ui.adapter.AdminLodgeRoomSelAdapter;

import java.util.List;

/**
 * One lodge in the multi-room discount chooser: a check box for the whole lodge over one check
 * box per room (AdminLodgeRoomSelAdapter). Every change tells the chooser screen to re-check its
 * next button.
 */
public class AdminLodgeRoomSelView extends LinearLayout {

    private final AdminLodgeRoomSelAdapter adapter;
    private final CheckBox cbLodge;
    private final LinearLayout layoutRooms;

    public AdminLodgeRoomSelView(Context context, SimpleHomeStay homeStay) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.admin_lodge_room_sel_view, this, true);
        cbLodge = (CheckBox) findViewById(R.id.cb_lodge_sel);
        layoutRooms = (LinearLayout) findViewById(R.id.layout_lodge_rooms);
        ((TextView) findViewById(R.id.tv_lodge_name)).setText(homeStay.getHomestay_name());
        adapter = new AdminLodgeRoomSelAdapter(context, homeStay.getRooms());
        adapter.setOnCheckListener(() -> {
            cbLodge.setChecked(adapter.isAllChecked());
            notifyChooser();
        });
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showRooms();
            }
        });
        cbLodge.setOnClickListener(v -> setLodgeCheckBox(cbLodge.isChecked()));
        showRooms();
    }

    /** Binds one row per room, reusing the rows already shown. */
    private void showRooms() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < layoutRooms.getChildCount() ? layoutRooms.getChildAt(i) : null;
            View row = adapter.getView(i, old, layoutRooms);
            if (old == null) layoutRooms.addView(row);
        }
        while (layoutRooms.getChildCount() > count) layoutRooms.removeViewAt(count);
    }

    /** Checks (or unchecks) the lodge and all its rooms. */
    public void setLodgeCheckBox(boolean checked) {
        cbLodge.setChecked(checked);
        if (checked) adapter.setAllChecked();
        else adapter.setAllUnChecked();
        notifyChooser();
    }

    /** The ids of the checked rooms (null when the lodge has no rooms). */
    public List<String> getSelData() {
        return adapter.getSelData();
    }

    private void notifyChooser() {
        if (getContext() instanceof AdminDiscountMultiSetChooseActivity) {
            ((AdminDiscountMultiSetChooseActivity) getContext()).setNextBtnStatus();
        }
    }
}
