/*
 * Exercises the host screen's order filters against the back end, then tests the lodge filter and
 * FilterHelper on their own. Each choice re-queries the list, so every step polls ids(rv) until it
 * equals the expected narrowed or re-sorted list. The filters stack: by the status step, More,
 * sort and lodge are all still in force. The lodge filter turns the chosen lodge into a query
 * fragment and drops back to empty when that lodge leaves the list. FilterHelper hands the
 * assembled fragment to its update listener.
 */
package com.elritix.taiwanlodge.admin.order.filter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elritix.cachebean.admin.home.SimpleHomeStay;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.hoster.ui.activity.AdminHost_Activity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.CalendarRoutes;

import static com.elritix.taiwanlodge.TestSupport.*;
import static com.elritix.taiwanlodge.admin.order.OrderRows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterHelperTest {

    /**
     * Each test assigns this before calling open or color, since both look up views on it.
     */
    private FragmentActivity host;

    /** Opens the filter under toggle id and returns the popup showing it. */
    private PopupWindow open(int id) {
        host.findViewById(id).performClick();
        // The popup is taken as the latest one the application showed, so open must follow
        // directly on the click that shows it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /**
     * Taps the radio button at this index in the popup's choice group. Indexes follow the layout
     * order: below, 2 sorts by highest total price and 5 picks cancelled.
     */
    private void choose(PopupWindow popup, int index) {
        ((RadioGroup) popup.getContentView().findViewById(R.id.rg_choice)).getChildAt(index).performClick();
    }

    private int color(int id) {
        return ((TextView) host.findViewById(id)).getCurrentTextColor();
    }

    /** Each filter opens under its toggle and narrows the host's order list by its parameters. */
    @Test
    public void filtersChangeTheOrderList() {
        server();
        signIn("host@lodge.example", "host123");
        host = Robolectric.buildActivity(AdminHost_Activity.class).setup().get();
        RecyclerView rv = host.findViewById(R.id.order_list_container).findViewById(R.id.base_recycler_view);

        // More (chosen while the first page loads): room orders booked in the last two months; the toggle turns red.
        PopupWindow popup = open(R.id.tb_more);
        // This choice is made before any wait, while the first page may still be loading. The list
        // must still end up filtered.
        popup.getContentView().findViewById(R.id.cb_room).performClick();
        popup.getContentView().findViewById(R.id.last2mon).performClick();
        popup.getContentView().findViewById(R.id.btn_ok).performClick();
        assertFalse(popup.isShowing());
        assertEquals(ContextCompat.getColor(host, R.color.zzk_red), color(R.id.tb_more));
        // Seven of the twelve orders are room orders booked in the last two months. Service orders
        // such as 7003 drop out.
        assertTrue(waitFor(() -> ids(rv).equals(Arrays.asList("7002", "7001", "7006", "7012", "7009", "7004", "7010")), 20000));

        // Sort by total price, highest first.
        choose(open(R.id.tb_sort), 2);
        // Same seven orders, now ordered by total price from highest.
        assertTrue(waitFor(() -> ids(rv).equals(Arrays.asList("7012", "7010", "7001", "7002", "7009", "7004", "7006")), 20000));

        // Lodge: the host's lodges under the lodge button; one chosen names the button.
        host.findViewById(R.id.btn_lodge).performClick();
        View lodges = host.findViewById(R.id.layout_lodge_filter);
        RecyclerView lodgeRows = lodges.findViewById(R.id.recyclerView);
        // Position 0 of the lodge list is an entry ahead of the lodges, so lodge n sits at
        // position n+1. Position 2 is the second lodge, Hualien.
        assertTrue(waitFor(() -> lodges.getVisibility() == View.VISIBLE && row(lodgeRows, 2) != null, 20000));
        assertEquals("Sample Lodge Hualien", text(row(lodgeRows, 2), R.id.admin_filter_lodge_item_title));
        row(lodgeRows, 2).performClick();
        assertEquals("Lodge: Sample Lodge Hualien", ((TextView) host.findViewById(R.id.btn_lodge)).getText().toString());
        assertEquals(View.GONE, lodges.getVisibility());
        // Only the Hualien lodge's orders remain, still in price order.
        assertTrue(waitFor(() -> ids(rv).equals(Arrays.asList("7012", "7004", "7006")), 20000));

        // Status: cancelled only; the choice closes the popup.
        popup = open(R.id.tb_status);
        // Index 5 is cancelled. Together with the filters already set, only 7004 is left.
        choose(popup, 5);
        assertFalse(popup.isShowing());
        assertTrue(waitFor(() -> ids(rv).equals(Arrays.asList("7004")), 20000));

        // More reset: the toggle greys again.
        popup = open(R.id.tb_more);
        // Reset clears the More choices, and OK applies them, which turns the toggle back to dark
        // gray.
        popup.getContentView().findViewById(R.id.btn_reset).performClick();
        popup.getContentView().findViewById(R.id.btn_ok).performClick();
        assertEquals(ContextCompat.getColor(host, R.color.text_dark_gray), color(R.id.tb_more));

        // A user with no lodges gets the retry text, which asks again.
        signIn("guest@lodge.example", "guest123");
        host = Robolectric.buildActivity(AdminHost_Activity.class).setup().get();
        // Snapshot of the back end's lodge-list request count, compared again after retry is
        // tapped.
        int asked = CalendarRoutes.homesRequests();
        host.findViewById(R.id.btn_lodge).performClick();
        View retry = host.findViewById(R.id.layout_lodge_filter).findViewById(R.id.error_message);
        assertTrue(waitFor(() -> retry.isShown(), 20000));
        assertEquals(host.getString(R.string.lodge_retry), ((TextView) retry).getText().toString());
        retry.performClick();
        assertTrue(waitFor(() -> CalendarRoutes.homesRequests() > asked, 20000));
    }

    /** A lodge chosen, then the lodges load again with fewer or none: the filter falls back to all lodges. */
    @Test
    public void lodgeFilterFallsBackToAllWhenItsLodgeIsGone() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdminFilter_Lodge lodges = new AdminFilter_Lodge(host, new ToggleButton(host));
        host.setContentView(lodges.getView());
        lodges.setHomeStayList(Arrays.asList(new Gson().fromJson("[{homestay_uid:'2001'},{homestay_uid:'2002'}]", SimpleHomeStay[].class)));
        RecyclerView rows = host.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> row(rows, 2) != null, 5000));
        row(rows, 2).performClick();
        // Picking the second lodge yields the fragment "&subid=2002".
        assertEquals("&subid=2002", lodges.callbackMap());
        lodges.setHomeStayList(Arrays.asList(new Gson().fromJson("{homestay_uid:'2001'}", SimpleHomeStay.class)));
        // Once 2002 is gone from the list, the choice is dropped and the fragment is empty,
        // meaning all lodges. A null list gives the same result.
        assertEquals("", lodges.callbackMap());
        lodges.setHomeStayList(null);
        assertEquals("", lodges.callbackMap());
    }

    /** The helper's listener hears the filter chosen in the popup. */
    @Test
    public void updateHearsTheChosenFilter() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout bar = new LinearLayout(host);
        ToggleButton[] toggles = new ToggleButton[3];
        for (int i = 0; i < 3; i++) {
            bar.addView(toggles[i] = new ToggleButton(host));
            // Ids 1 to 3 let open() find the third toggle by id. That toggle shows the popup
            // holding cb_room and btn_ok.
            toggles[i].setId(i + 1);
        }
        host.setContentView(bar);
        // A one-element array lets the lambda record the value it hears.
        String[] heard = {null};
        new FilterHelper(host, toggles).setUpdateListener(filterMap -> heard[0] = filterMap);
        PopupWindow popup = open(3);
        popup.getContentView().findViewById(R.id.cb_room).performClick();
        popup.getContentView().findViewById(R.id.btn_ok).performClick();
        // Room orders alone, with nothing else chosen, produce just this fragment.
        assertEquals("&order_type=room", heard[0]);
    }
}
