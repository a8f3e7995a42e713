/*
 * Opens the order history screen for one buyer at one host, passing both ids as extras. It checks
 * the title, the order ids in list order, and the guest name on rows that use two different
 * layouts. Rows are read through the row, ids and text helpers imported from OrderRows.
 */
package com.elritix.taiwanlodge.order;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.elritix.taiwanlodge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.elritix.taiwanlodge.TestSupport.*;
import static com.elritix.taiwanlodge.admin.order.OrderRows.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryActivityTest {

    /** A guest's history at this host: only that buyer's orders there, room and service. */
    @Test
    public void showsTheBuyersOrdersAtThisHost() {
        server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderHistory_Activity.class)
                .putExtra("admin", 2001).putExtra("uid", 1001);
        AppCompatActivity history = Robolectric.buildActivity(OrderHistory_Activity.class, intent).setup().get();
        assertEquals("Order history", history.getSupportActionBar().getTitle().toString());
        RecyclerView rv = history.findViewById(R.id.base_recycler_view);
        // The adapter can be set before its data arrives, so the wait is for more than one item.
        assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1, 20000));
        // Only these four ids appear, and in this order.
        assertEquals(Arrays.asList("7003", "7001", "7006", "7010"), ids(rv));
        // Row 0 and row 3 show the guest name in different views, tv_guestname and
        // order_guestname, so these rows use different layouts.
        assertEquals("Guest", text(row(rv, 0), R.id.tv_guestname));
        assertEquals("Guest", text(row(rv, 3), R.id.order_guestname));
    }
}
