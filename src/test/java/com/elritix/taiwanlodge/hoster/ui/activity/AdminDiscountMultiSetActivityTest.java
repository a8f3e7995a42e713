/*
 * Walks the two-step bulk discount flow. A chooser lists the host's lodges with their rooms and
 * enables Next only while a room is chosen, then passes the chosen ids as a JSON array to the
 * multi-set screen. That screen's calendar pick and discount dialog save the percent for each
 * chosen room on the back end, then move on to the single-room discount screen. The calendar and
 * dialog helpers come from the sibling tests.
 */
package com.elritix.taiwanlodge.hoster.ui.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cheheihome.LeCalendar;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CalendarRoutes;

import static com.elritix.taiwanlodge.TestSupport.waitFor;
import static com.elritix.taiwanlodge.hoster.ui.activity.AdminDiscountSetActivityTest.confirm;
import static com.elritix.taiwanlodge.hoster.ui.activity.AdminDiscountSetActivityTest.setDiscount;
import static com.elritix.taiwanlodge.hoster.ui.activity.RoomModifyActivityTest.date;
import static com.elritix.taiwanlodge.hoster.ui.activity.RoomModifyActivityTest.day;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdminDiscountMultiSetActivityTest {

    /**
     * Each lodge block keeps its rooms under layout_lodge_rooms, and tapping a room's name toggles
     * whether it is chosen.
     */
    private static void tapRoom(LinearLayout lodges, int lodge, int room) {
        ViewGroup rows = lodges.getChildAt(lodge).findViewById(R.id.layout_lodge_rooms);
        rows.getChildAt(room).findViewById(R.id.tv_room_name).performClick();
    }

    @Test
    public void chosenRoomsAllGetTheDiscount() {
        TestSupport.server();
        TestSupport.signIn("host@lodge.example", "host123");
        AdminDiscountMultiSetChooseActivity choose = Robolectric.buildActivity(AdminDiscountMultiSetChooseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdminDiscountMultiSetChooseActivity.class)).setup().get();
        LinearLayout lodges = choose.findViewById(R.id.layout_lodge_room);
        assertTrue(waitFor(() -> lodges.getChildCount() == 3, 20000));
        Button next = choose.findViewById(R.id.btn_next);
        assertFalse(next.isEnabled());

        choose.findViewById(R.id.tv_all_sel).performClick();
        assertTrue(next.isEnabled());
        choose.findViewById(R.id.tv_all_unSel).performClick();
        // Select all followed by clear all leaves nothing chosen, so Next is disabled and a click
        // on it starts nothing.
        assertFalse(next.isEnabled());
        next.performClick();
        assertNull(TestSupport.nextStarted());

        tapRoom(lodges, 0, 1);
        // The second room of the first lodge and the first room of the second are 30012 and 30021.
        // They appear in that order in the JSON.
        tapRoom(lodges, 1, 0);
        assertTrue(next.isEnabled());
        next.performClick();
        Intent step2 = TestSupport.nextStarted();
        assertEquals("[\"30012\",\"30021\"]", step2.getStringExtra(AdminDiscountMultiSetActivity.ROOM_ID_JSON));
        assertTrue(choose.isFinishing());

        AdminDiscountMultiSetActivity multi = Robolectric.buildActivity(AdminDiscountMultiSetActivity.class, step2).setup().get();
        // The title reports the number of chosen rooms, here "2".
        assertEquals(multi.getString(R.string.set_discount_room_num_format, "2"),
                ((TextView) multi.findViewById(R.id.tv_show_title)).getText().toString());
        LeCalendar grid = multi.mCalendar.getMCalendar();
        // Polls until day() gives a non-negative position for the first day, that is, until the
        // calendar has loaded.
        assertTrue(waitFor(() -> day(grid, 0) >= 0, 20000));
        int p = day(grid, 2);
        String date = date(grid, p);
        grid.performItemClick(null, p, p);
        // No plus presses, then a 20 percent discount.
        setDiscount(confirm(multi, 0), "20");
        Intent[] back = new Intent[1];
        // Reading nextStarted consumes the intent, so the poll keeps the first one it sees.
        assertTrue(waitFor(() -> (back[0] = TestSupport.nextStarted()) != null, 20000));
        assertEquals(20, CalendarRoutes.day("30021", date).discount);
        assertEquals(20, CalendarRoutes.day("30012", date).discount);
        // Room 30011 was not chosen, so its day keeps a discount of 0.
        assertEquals(0, CalendarRoutes.day("30011", date).discount);
        assertEquals(AdminDiscountSetActivity.class.getName(), back[0].getComponent().getClassName());
        // The single-room screen opens on the first chosen room.
        assertEquals("30012", back[0].getStringExtra("ROOM_ID"));
        assertTrue(multi.isFinishing());
    }
}
