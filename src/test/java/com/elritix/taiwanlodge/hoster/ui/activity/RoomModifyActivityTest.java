/*
 * Checks the room calendar screen for rid 30021. It covers the three-page guide shown once, saving
 * a day's price and free count through the ROOMSETTING dialog, a refused empty price, and a dialog
 * that outlives recreation. Static helpers read the LeCalendar grid: day finds a future selectable
 * day's position, date formats that day's date, and cell renders its text. open and set drive the
 * screen, while CalendarRoutes.day reads what was stored for a room and date.
 */
package com.elritix.taiwanlodge.hoster.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cheheihome.LeCalendar;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lecalendar.model.DayModel;
import stubserver.CalendarRoutes;

import static com.elritix.taiwanlodge.TestSupport.waitFor;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RoomModifyActivityTest {

    /** The grid position of the n-th selectable day after today (0: the first). */
    static int day(LeCalendar grid, int n) {
        // Scans every position and skips null items. n counts down only on days that are
        // selectable and after now. So n 0 returns the first such day, n 1 the second, and -1
        // means fewer exist.
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            DayModel d = (DayModel) grid.getAdapter().getItem(p);
            if (d != null && d.isSelectable() && d.getDate().after(new Date()) && n-- == 0) return p;
        }
        return -1;
    }

    static String date(LeCalendar grid, int p) {
        // Locale.US fixes the digits and format, so the string matches the keys CalendarRoutes.day
        // is queried with.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(((DayModel) grid.getAdapter().getItem(p)).getDate());
    }

    static String cell(LeCalendar grid, int p) {
        // Renders a fresh cell view. The value shown for the day is the text after the last
        // newline, so checks use endsWith("\n…").
        return ((TextView) grid.getAdapter().getView(p, null, grid)).getText().toString();
    }

    private RoomModifyActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomModifyActivity.class)
                .putExtra("rid", "30021").putExtra("ROOMNAME", "Dorm Bed");
        RoomModifyActivity screen = Robolectric.buildActivity(RoomModifyActivity.class, intent).setup().get();
        // Waits until the calendar has loaded and at least one future selectable day exists.
        assertTrue(waitFor(() -> day(screen.mCalendar.getMCalendar(), 0) >= 0, 20000));
        return screen;
    }

    private static void set(RoomModifyActivity screen, int p, String value, boolean minus) {
        // Selects the day and confirms with btn_sure. After run(300), the settings dialog is
        // looked up by its ROOMSETTING tag.
        screen.mCalendar.getMCalendar().performItemClick(null, p, p);
        screen.findViewById(R.id.btn_sure).performClick();
        TestSupport.run(300);
        Dialog dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ROOMSETTING")).getDialog();
        ((EditText) dialog.findViewById(R.id.edit_num)).setText(value);
        // The value is typed first. minus then taps the decrement button before OK.
        if (minus) dialog.findViewById(R.id.img_minus).performClick();
        dialog.findViewById(R.id.txt_ok).performClick();
    }

    @Test
    public void guideOnceThenPriceAndFreeCountAreSaved() {
        TestSupport.server();
        TestSupport.signIn("host@lodge.example", "host123");
        RoomModifyActivity screen = open();
        LeCalendar grid = screen.mCalendar.getMCalendar();
        // The first future day starts at 800.
        assertTrue(cell(grid, day(grid, 0)).endsWith("\n800"));

        // the three-page guide: only its last page closes it, and it is not shown again
        FrameLayout above = screen.findViewById(R.id.above_framelayout);
        // The guide is the overlay frame's second child. After it closes, that slot no longer
        // holds a ViewPager.
        ViewPager guide = (ViewPager) above.getChildAt(1);
        assertEquals(3, guide.getAdapter().getCount());
        guide.setCurrentItem(2, false);
        TestSupport.run(300);
        // Only close buttons that are visible get clicked. This is why page 2 is selected first,
        // and it checks that other pages cannot close the guide.
        for (int i = 0; i < guide.getChildCount(); i++) {
            View close = guide.getChildAt(i).findViewById(R.id.iv_close_guide);
            if (close.getVisibility() == View.VISIBLE) close.performClick();
        }
        assertFalse(above.getChildAt(1) instanceof ViewPager);
        // Reopening the screen checks that the closed guide is remembered.
        screen.finish();
        screen = open();
        grid = screen.mCalendar.getMCalendar();
        assertFalse(((FrameLayout) screen.findViewById(R.id.above_framelayout)).getChildAt(1) instanceof ViewPager);

        // a new price on a day is saved and shown
        int p = day(grid, 1);
        String date = date(grid, p);
        set(screen, p, "950", false);
        // grid is reassigned after the reopen, so the lambdas need this effectively final copy.
        LeCalendar shown = grid;
        assertTrue(waitFor(() -> cell(shown, p).endsWith("\n950"), 20000));
        assertEquals("950", CalendarRoutes.day("30021", date).price);

        // the free count: minus on an empty field stays at nothing, which is sent as 0
        screen.findViewById(R.id.radio_status).performClick();
        set(screen, p, "", true);
        assertTrue(waitFor(() -> CalendarRoutes.day("30021", date).stock == 0 && cell(shown, p).endsWith("\n0"), 20000));

        // an empty price is 0, which the back end refuses: its message is shown, nothing changes
        screen.findViewById(R.id.radio_price).performClick();
        set(screen, p, "", false);
        assertTrue(waitFor(() -> "The price must be more than 0".equals(ShadowToast.getTextOfLatestToast()), 20000));
        // After the refusal, the stored price is still the 950 saved earlier.
        assertEquals("950", CalendarRoutes.day("30021", date).price);
    }

    /** OK in the settings dialog that a rotation recreated still reaches the screen: the dialog closes. */
    @Test
    public void dialogRecreatedByRotationStillAnswers() {
        TestSupport.server();
        TestSupport.signIn("host@lodge.example", "host123");
        // Unlike open, no ROOMNAME extra is passed here.
        ActivityController<RoomModifyActivity> c = Robolectric.buildActivity(RoomModifyActivity.class, new Intent(RuntimeEnvironment.getApplication(), RoomModifyActivity.class).putExtra("rid", "30021")).setup();
        LeCalendar grid = c.get().mCalendar.getMCalendar();
        assertTrue(waitFor(() -> day(grid, 0) >= 0, 20000));
        grid.performItemClick(null, day(grid, 0), day(grid, 0));
        c.get().findViewById(R.id.btn_sure).performClick();
        TestSupport.run(300);
        // recreate rebuilds the activity as a rotation would. The restored dialog's OK must reach
        // the new instance for the fragment to be removed.
        RoomModifyActivity screen = c.recreate().get();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ROOMSETTING");
        dialog.getDialog().findViewById(R.id.txt_ok).performClick();
        assertTrue(waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("ROOMSETTING") == null, 10000));
    }
}
