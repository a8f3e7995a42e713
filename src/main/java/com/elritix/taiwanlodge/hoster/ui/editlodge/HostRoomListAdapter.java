/*
 * Fills the room menu of a lodge from a list of HostEditRoomItem: the base adapter is handed the
 * list, and these overrides tell it where each room's labels come from and what text each group
 * row and child row shows.
 */
package com.elritix.taiwanlodge.hoster.ui.editlodge;

import android.content.Context;

import com.elritix.cachebean.admin.room.HostEditRoomItem;
import com.elritix.cachebean.admin.room.HostEditRoomLabel;
import com.elritix.taiwanlodge.hoster.ui.adapter.TitledExpandableAdapter;

import java.util.List;

/** The lodge room menu: one group per room, its edit entries (labels) as children. */
public class HostRoomListAdapter extends TitledExpandableAdapter<HostEditRoomItem, HostEditRoomLabel> {

    public HostRoomListAdapter(Context context, List<HostEditRoomItem> items) {
        super(context, items);
    }

    @Override
    protected List<HostEditRoomLabel> children(HostEditRoomItem item) {
        // The item's own label list is returned as is, so the children follow its order and
        // contents.
        return item.getRoomLabels();
    }

    @Override
    protected String groupTitle(HostEditRoomItem item) {
        return item.getRoom_name();
    }

    @Override
    protected String childTitle(HostEditRoomLabel label) {
        return label.getLabel();
    }
}
