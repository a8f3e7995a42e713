/*
 * Drives the host's order tab in AdminHost_Activity against the StubServer back end. It waits for
 * the list to load page by page, checks the order and content of the rows, and opens an order. It
 * then repeats the paging check on the standalone AdminOrderList fragment. Rows are read through
 * OrderRows, which scrolls and re-lays out the list so that an off-screen position gets a view
 * holder. Item counts include one footer, so ten orders show as 11 items and twelve orders as 13.
 */
package com.elritix.taiwanlodge.admin.order;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.hoster.ui.activity.AdminHost_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.elritix.taiwanlodge.TestSupport.*;
import static com.elritix.taiwanlodge.admin.order.OrderRows.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdminOrderFragmentTest {
    /**
     * The twelve order ids in the order their rows appear, which is not numeric order. Both the
     * host tab and the older list must give this sequence.
     */
    private static final List<String> ALL = Arrays.asList("7002", "7003", "7001", "7011", "7006", "7012", "7009",
            "7007", "7004", "7010", "7005", "7008");

    /** The orders tab pages the host's orders, shows room and service rows, and opens a row's order. */
    @Test
    public void hostOrdersPageByPageAndOpen() {
        server();
        signIn("host@lodge.example", "host123");
        FragmentActivity host = Robolectric.buildActivity(AdminHost_Activity.class).setup().get();
        RecyclerView rv = host.findViewById(R.id.order_list_container).findViewById(R.id.base_recycler_view);
        // Page 1 holds ten orders; bringing its end on screen loads page 2.
        assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 11, 20000));
        // Fetching the last item scrolls the footer into view, which is what loads page 2. The
        // condition re-scrolls on every poll until 13 items (12 orders plus the footer) are
        // present.
        assertTrue(waitFor(() -> row(rv, rv.getAdapter().getItemCount() - 1) != null && rv.getAdapter().getItemCount() == 13, 20000));
        assertEquals(ALL, ids(rv));

        // Row 0 is order 7002, the first entry in ALL.
        View pending = row(rv, 0);
        assertEquals("Pending", text(pending, R.id.order_status));
        assertEquals("Mei Lin", text(pending, R.id.order_guestname));
        assertEquals("2 adults, 2 children", text(pending, R.id.order_guestinfo));
        assertEquals("1 rooms, 1 nights", text(pending, R.id.order_stayinfo));
        // The price is split between a symbol view and an amount view, so the two texts are joined
        // before comparing.
        assertEquals("NT$3600", text(pending, R.id.order_price_sym) + text(pending, R.id.order_price));
        assertEquals(ContextCompat.getColor(host, R.color.text_red), ((TextView) pending.findViewById(R.id.order_status)).getCurrentTextColor());
        // Row 1 is order 7003, a service order. It is laid out with a service name and quantity
        // instead of guest and stay details.
        View service = row(rv, 1);
        assertEquals("Airport pickup", text(service, R.id.tv_service_name));
        assertEquals("Quantity: 2", text(service, R.id.tv_service_num));
        // Row 8 is order 7004 in ALL. A cancelled status is drawn in gray, where pending was red.
        View cancelled = row(rv, 8);
        assertEquals("Cancelled", text(cancelled, R.id.order_status));
        assertEquals(ContextCompat.getColor(host, R.color.text_gray), ((TextView) cancelled.findViewById(R.id.order_status)).getCurrentTextColor());

        // The tap starts the detail screen with the order id, the row's adapter position and a
        // status code. The code is 0 for this pending order.
        row(rv, 0).performClick();
        Intent opened = nextStarted();
        assertEquals(Admin_OrderDetail_Actiivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("7002", opened.getStringExtra("ORDERID"));
        assertEquals(0, opened.getIntExtra("POSITION", -1));
        assertEquals(0, opened.getIntExtra("STATUS", -1));

        // The older list pages the same orders through getAdminOrderList.
        FragmentActivity plain = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its recycler view can be found on the
        // next line.
        plain.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AdminOrderList()).commitNow();
        RecyclerView old = plain.findViewById(R.id.base_recycler_view);
        assertTrue(waitFor(() -> old.getAdapter() != null && old.getAdapter().getItemCount() == 11, 20000));
        assertTrue(waitFor(() -> row(old, old.getAdapter().getItemCount() - 1) != null && old.getAdapter().getItemCount() == 13, 20000));
        assertEquals(ALL, ids(old));
    }
}
