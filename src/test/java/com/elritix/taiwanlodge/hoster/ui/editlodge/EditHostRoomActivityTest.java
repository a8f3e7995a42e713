/*
 * Checks the lodge edit menu in both of its modes. Type 0 (uid 2001) hides the add-room button and
 * opens two editors directly. Type 1 (uid 2002) lists rooms as expandable groups with three
 * editors each. Adding a room through AddRoomActivity reloads that list. lastRoom reads the name
 * of the final group, so it sees the newest room after a reload.
 */
package com.elritix.taiwanlodge.hoster.ui.editlodge;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.elritix.cachebean.admin.room.HostEditRoomItem;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.hoster.ui.createlodge.AddRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.elritix.taiwanlodge.TestSupport.*;
import static com.elritix.taiwanlodge.hoster.HostKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditHostRoomActivityTest {

    private static EditHostRoomActivity open(int type, String uid) {
        return Robolectric.buildActivity(EditHostRoomActivity.class,
                EditHostRoomActivity.go2EditHostRoomActivity(RuntimeEnvironment.getApplication(), type, uid)).setup().get();
    }

    private static String lastRoom(ExpandableListAdapter a) {
        return ((HostEditRoomItem) a.getGroup(a.getGroupCount() - 1)).getRoom_name();
    }

    @Test
    public void wholeLodgeHasTwoEntriesElseThreePerRoomAndAddingReloads() throws Exception {
        server();
        EditHostRoomActivity whole = open(0, "2001");
        // In type 0 the add-room button is GONE. The whole-lodge entry and the booking setting
        // each start their editor.
        assertEquals(View.GONE, whole.findViewById(R.id.iv_add_room).getVisibility());
        whole.findViewById(R.id.layout_entire).performClick();
        assertEquals(EditRoomInfoActivity.class.getName(), started(whole));
        whole.findViewById(R.id.tv_book_setting).performClick();
        assertEquals(EditBookInfoActivity.class.getName(), started(whole));

        EditHostRoomActivity act = open(1, "2002");
        ExpandableListView list = act.findViewById(R.id.admin_room_list);
        ExpandableListAdapter rooms = list.getExpandableListAdapter();
        // The room list fills asynchronously, so its single group is awaited.
        assertTrue(waitFor(() -> rooms.getGroupCount() == 1, 20000));
        assertEquals("Dorm Bed", lastRoom(rooms));
        list.expandGroup(0);
        String[] editors = {EditRoomInfoActivity.class.getName(), EditRoomFeatureActivity.class.getName(), EditBookInfoActivity.class.getName()};
        assertEquals(3, rooms.getChildrenCount(0));
        for (int i = 0; i < 3; i++) {
            // getPackedPositionForChild packs group 0 with child i. getFlatListPosition turns that
            // into the list position performItemClick needs, which exists only because group 0 was
            // expanded.
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, i)), 0);
            Intent editor = shadowOf(act).getNextStartedActivity();
            assertEquals(editors[i], editor.getComponent().getClassName());
            // Each child, in order, starts its editor with the room's id 30021 in NID.
            assertEquals("30021", editor.getStringExtra("NID"));
        }

        act.findViewById(R.id.iv_add_room).performClick();
        // peek keeps the request queued, so getNextStartedActivityForResult can answer it further
        // down.
        AddRoomActivity add = Robolectric.buildActivity(AddRoomActivity.class,
                shadowOf(act).peekNextStartedActivityForResult().intent).setup().get();
        RecyclerView photos = add.findViewById(R.id.grid_room_image_show);
        assertTrue(waitFor(() -> row(photos, 0) != null, 20000));
        tapCell(photos, 0, 0);
        pick(add, "dorm.png");
        assertTrue(waitFor(() -> photos.getAdapter().getItemCount() == 2, 20000));
        // Once a photo is added, Next saves the room and finishes.
        add.findViewById(R.id.btn_room_feature_next).performClick();
        assertTrue(waitFor(add::isFinishing, 20000));
        // Handing back RESULT_OK makes the list reload, and the new room appears as the last
        // group.
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue("reloaded", waitFor(() -> rooms.getGroupCount() == 2, 20000));
        assertEquals("Room 2", lastRoom(rooms));
    }
}
