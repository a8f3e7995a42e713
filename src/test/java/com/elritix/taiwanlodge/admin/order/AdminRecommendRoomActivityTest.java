/*
 * Tests the room picker used to move an order. It is opened with check-in and check-out dates, a
 * lodge uid and the order id. For each lodge it lists the rooms free for those dates as check
 * boxes, and Save returns the chosen room ids and names as result extras. A first run with
 * check-in after check-out covers the failure path, where Save still finishes with an empty id
 * list.
 */
package com.elritix.taiwanlodge.admin.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;
import java.util.Arrays;

import static com.elritix.taiwanlodge.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdminRecommendRoomActivityTest {

    /** Only rooms free for the stay (not the order's own) are offered; the chosen ones come back. */
    @Test
    public void offersFreeRoomsAndReturnsTheChosen() {
        server();
        signIn("host@lodge.example", "host123");
        // Order 7009 (Double Room); the Family Room is taken on day 1, the Dorm has beds left.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdminRecommendRoom_Activity.class)
                .putExtra("CHECKIN", LocalDate.now().plusDays(1).toString())
                .putExtra("CHECKOUT", LocalDate.now().plusDays(3).toString())
                .putExtra("homestayUid", "2001").putExtra("ORDERID", "7009");
        // Swapped dates: the request fails, and Save returns no rooms.
        Activity none = Robolectric.buildActivity(AdminRecommendRoom_Activity.class, new Intent(intent)
                .putExtra("CHECKIN", LocalDate.now().plusDays(3).toString())).setup().get();
        // A fixed two-second run is used because a failed request leaves no view to wait on.
        run(2000);
        none.findViewById(R.id.menu_save).performClick();
        assertTrue(waitFor(none::isFinishing, 20000));
        // ROOMIDS is present but empty, so the caller gets a list rather than a missing extra.
        assertTrue(shadowOf(none).getResultIntent().getStringArrayListExtra("ROOMIDS").isEmpty());
        Activity picker = Robolectric.buildActivity(AdminRecommendRoom_Activity.class, intent).setup().get();
        LinearLayout homes = picker.findViewById(R.id.layout_container);
        assertTrue(waitFor(() -> homes.getChildCount() > 0, 20000));
        // The first child appearing does not mean every lodge has been added. The extra half
        // second lets any later ones render before the count is checked.
        run(500);
        assertEquals(1, homes.getChildCount());
        // Each lodge is a LinearLayout whose child 0 is the lodge name, followed by one CheckBox
        // per free room. Two children means only the Dorm Bed is offered.
        LinearLayout lodge = (LinearLayout) homes.getChildAt(0);
        assertEquals("Sample Lodge Hualien", ((TextView) lodge.getChildAt(0)).getText().toString());
        assertEquals(2, lodge.getChildCount());
        CheckBox dorm = (CheckBox) lodge.getChildAt(1);
        assertEquals("Dorm Bed", dorm.getText().toString());

        dorm.performClick();
        picker.findViewById(R.id.menu_save).performClick();
        assertTrue(waitFor(picker::isFinishing, 20000));
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList("30021"), shadow.getResultIntent().getStringArrayListExtra("ROOMIDS"));
        // Each name is the lodge name and the room name joined by "||".
        assertEquals(Arrays.asList("Sample Lodge Hualien||Dorm Bed"), shadow.getResultIntent().getStringArrayListExtra("ROOMNAMES"));
    }
}
