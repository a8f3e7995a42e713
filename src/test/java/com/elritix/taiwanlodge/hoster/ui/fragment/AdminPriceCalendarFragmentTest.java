/*
 * Drives the host admin screen opened on its price calendar tab (TABINDEX 2) against the stub
 * server, signed in first as a host and then as a guest. The host test expands a lodge, opens a
 * room's modify screen, pulls to refresh and checks the extras passed to the discount screen. The
 * guest test checks that the discount tap only shows a toast. openTab must run first in each test
 * because it starts the server and signs in before the activity is built.
 */
package com.elritix.taiwanlodge.hoster.ui.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.TestSupport;
import com.elritix.taiwanlodge.hoster.ui.activity.AdminDiscountSetActivity;
import com.elritix.taiwanlodge.hoster.ui.activity.AdminHost_Activity;
import com.elritix.taiwanlodge.hoster.ui.activity.RoomModifyActivity;
import com.elritix.taiwanlodge.hoster.view.AnimatedExpandableListView;
import com.elritix.taiwanlodge.widget.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.CalendarRoutes;

import static com.elritix.taiwanlodge.TestSupport.waitFor;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdminPriceCalendarFragmentTest {

    /**
     * Starts the stub server and signs in before building the activity, so the fragment's first
     * load already runs under that account; setup() takes the activity through create, start and
     * resume.
     */
    private static AdminHost_Activity openTab(String account, String password) {
        TestSupport.server();
        TestSupport.signIn(account, password);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdminHost_Activity.class).putExtra("TABINDEX", 2);
        return Robolectric.buildActivity(AdminHost_Activity.class, intent).setup().get();
    }

    @Test
    public void lodgesExpandToRoomsWhichOpenTheirCalendar() {
        AdminHost_Activity host = openTab("host@lodge.example", "host123");
        AnimatedExpandableListView list = host.findViewById(R.id.admin_price_calendar_list);
        // Three rows with every group collapsed means the host account is served three lodges.
        assertTrue(waitFor(() -> list.getChildCount() == 3, 20000));

        list.performItemClick(list.getChildAt(0), 0, 0);
        // Expanding the first lodge inserts its two rooms after it, giving five rows: lodge, room,
        // room, lodge, lodge, so position 2 is that lodge's second room.
        assertTrue(waitFor(() -> list.getChildCount() == 5, 10000));
        assertEquals("Family Room", ((TextView) list.getChildAt(2).findViewById(R.id.expand_child_title)).getText().toString());
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent room = TestSupport.nextStarted();
        assertEquals(RoomModifyActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("30012", room.getStringExtra("rid"));

        // The request count is read before the refresh, so the wait below passes only on a new
        // homes request and not on the initial load.
        int asked = CalendarRoutes.homesRequests();
        ((SmartRefreshLayout) host.findViewById(R.id.admin_price_calendar_refresh)).autoRefresh();
        assertTrue(waitFor(() -> CalendarRoutes.homesRequests() > asked, 20000));

        host.findViewById(R.id.tv_discount).performClick();
        Intent discount = TestSupport.nextStarted();
        assertEquals(AdminDiscountSetActivity.class.getName(), discount.getComponent().getClassName());
        // ROOMS carries three entries while LODGE_ROOM_DATA carries two, so the two extras are not
        // built from the same list.
        assertEquals(3, discount.getParcelableArrayListExtra("ROOMS").size());
        assertEquals(2, discount.getParcelableArrayListExtra("LODGE_ROOM_DATA").size());
    }

    @Test
    public void discountWithoutRoomsOnlyTellsSo() {
        AdminHost_Activity host = openTab("guest@lodge.example", "guest123");
        AnimatedExpandableListView list = host.findViewById(R.id.admin_price_calendar_list);
        // A set adapter marks the load as finished here, since no row count is checked for this
        // account.
        assertTrue(waitFor(() -> list.getExpandableListAdapter() != null, 20000));
        host.findViewById(R.id.tv_discount).performClick();
        assertEquals(host.getString(R.string.no_rooms_set_discount), ShadowToast.getTextOfLatestToast());
        // After the toast no activity is started at all.
        assertNull(TestSupport.nextStarted());
    }
}
