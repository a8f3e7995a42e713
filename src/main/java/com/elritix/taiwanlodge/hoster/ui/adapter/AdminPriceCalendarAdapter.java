/*
 * Fits lodges and their rooms to the generic two-level title adapter. Each lodge is a group titled
 * by its name, and its room list gives its children, each titled by the room's name.
 */
package com.elritix.taiwanlodge.hoster.ui.adapter;

import android.content.Context;

import com.elritix.cachebean.admin.home.SimpleHomeStay;
import com.elritix.cachebean.admin.room.SimpleRoom;

import java.util.List;

/** The price calendar tab's list: one group per lodge, its rooms as children. */
public class AdminPriceCalendarAdapter extends TitledExpandableAdapter<SimpleHomeStay, SimpleRoom> {

    public AdminPriceCalendarAdapter(Context context, List<SimpleHomeStay> homeStays) {
        super(context, homeStays);
    }

    public List<SimpleHomeStay> getHomeStayList() {
        // Returns the list passed to the constructor itself, not a copy, so edits to it show once
        // the adapter is notified.
        return groups;
    }

    @Override
    protected List<SimpleRoom> children(SimpleHomeStay homeStay) {
        // A null room list is counted as zero children by the base adapter.
        return homeStay.getRooms();
    }

    @Override
    protected String groupTitle(SimpleHomeStay homeStay) {
        return homeStay.getHomestay_name();
    }

    @Override
    protected String childTitle(SimpleRoom room) {
        return room.getRoom_name();
    }
}
