/*
 * Tests the single-room discount screen and provides the dialog helpers that the bulk test reuses.
 * The screen opens on a room and its calendar, and a popup switches the room, which reloads the
 * calendar. Confirming the chosen days opens the DiscountSetting dialog, whose nights counter is
 * capped by the chosen days. The dialog's OK saves the percent on the back end and marks the
 * calendar cells.
 */
package com.elritix.taiwanlodge.hoster.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cheheihome.LeCalendar;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.CalendarRoutes;

import static com.elritix.taiwanlodge.TestSupport.waitFor;
import static com.elritix.taiwanlodge.hoster.ui.activity.RoomModifyActivityTest.cell;
import static com.elritix.taiwanlodge.hoster.ui.activity.RoomModifyActivityTest.date;
import static com.elritix.taiwanlodge.hoster.ui.activity.RoomModifyActivityTest.day;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdminDiscountSetActivityTest {

    /** Confirms the chosen days; the discount dialog (null: none) after its plus is pressed plus times. */
    static Dialog confirm(FragmentActivity screen, int plus) {
        screen.findViewById(R.id.btn_sure).performClick();
        // The 300 ms run lets the dialog fragment be added before it is looked up by tag.
        TestSupport.run(300);
        DialogFragment f = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DiscountSetting");
        // Each plus press raises the nights shown. Pressing more often than the cap allows shows
        // the cap itself, which the checks below rely on.
        for (int i = 0; f != null && i < plus; i++) f.getDialog().findViewById(R.id.img_nights_plus).performClick();
        return f == null ? null : f.getDialog();
    }

    static String nights(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_discount_nights)).getText().toString();
    }

    static void setDiscount(Dialog dialog, String percent) {
        ((EditText) dialog.findViewById(R.id.edit_discount)).setText(percent);
        dialog.findViewById(R.id.txt_discount_ok).performClick();
    }

    @Test
    public void pickRoomChooseDaysAndSetDiscount() {
        TestSupport.server();
        TestSupport.signIn("host@lodge.example", "host123");
        AdminDiscountSetActivity screen = Robolectric.buildActivity(AdminDiscountSetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdminDiscountSetActivity.class)).setup().get();
        LeCalendar grid = screen.mCalendar.getMCalendar();
        assertTrue(waitFor(() -> day(grid, 0) >= 0, 20000));
        int p = day(grid, 0);
        // Keeps the loaded item's reference so it can be compared by identity once the room change
        // reloads the calendar.
        Object before = grid.getAdapter().getItem(p);

        TextView head = screen.findViewById(R.id.tv_select_room);
        assertEquals("Double Room", head.getText().toString());
        head.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rooms = popup.getContentView().findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> rooms.getChildCount() == 3, 10000));
        // Row 2 of the popup is the Dorm Bed. Choosing it renames the header and closes the popup.
        rooms.getChildAt(2).performClick();
        assertEquals("Dorm Bed", head.getText().toString());
        assertFalse(popup.isShowing());
        assertTrue(waitFor(() -> grid.getAdapter().getItem(p) != before, 20000));

        // No day is chosen yet, so Sure opens no dialog.
        assertNull(confirm(screen, 0));

        // one run of days: stays of up to 2 nights
        grid.performItemClick(null, p, p);
        grid.performItemClick(null, p + 1, p + 1);
        // Two adjacent days form one run, so three plus presses stop at 2 nights.
        Dialog dialog = confirm(screen, 3);
        assertEquals(screen.getString(R.string.discount_min_nights, 2), nights(dialog));
        setDiscount(dialog, "15");
        String date = date(grid, p + 1);
        // The run's second day gets 15 percent for the Dorm Bed room 30021, and its cell text ends
        // with "-15%".
        assertTrue(waitFor(() -> CalendarRoutes.day("30021", date).discount == 15 && cell(grid, p + 1).endsWith("-15%"), 20000));
        assertEquals(2, CalendarRoutes.day("30021", date).nights);
        // Room 30011 was not switched to, so its day is unchanged.
        assertEquals(0, CalendarRoutes.day("30011", date).discount);
        assertEquals(screen.getString(R.string.set_discount_success), ShadowToast.getTextOfLatestToast());

        // eight separate days: stays of up to 7 nights
        for (int i = 0; i < 8; i++) grid.performItemClick(null, p + 3 + 2 * i, 0);
        assertEquals(screen.getString(R.string.discount_min_nights, 7), nights(confirm(screen, 9)));
    }
}
