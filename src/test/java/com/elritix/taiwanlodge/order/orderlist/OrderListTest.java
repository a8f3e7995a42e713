/*
 * Drives the order centre's tabs and its search screen, both built on ListView, resetting the
 * server and signing in before each test. Each test stores its ActivityController in c so tearDown
 * can take the screen through pause, stop and destroy. Lists page by ten. The helpers wait for a
 * tab fragment whose orderModelList has loaded, scroll until a given number of orders plus the end
 * footer are shown, and find an order's index by its id. Deleting, commenting, opening, refreshing
 * and searching are then checked against OrderRoutes and the started intents.
 */
package com.elritix.taiwanlodge.order.orderlist;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elritix.cachebean.homestay.order.OrderModel;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.TestSupport;
import com.elritix.taiwanlodge.order.OrderDetail_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.OrderRoutes;
import stubserver.StubServer;

import static com.elritix.taiwanlodge.TestSupport.waitFor;
import static com.elritix.taiwanlodge.order.OrderViews.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    private ActivityController<?> c;

    /** The screen leaves (else it would still hear the next test's sign-in). */
    @After
    public void tearDown() {
        c.pause().stop().destroy();
    }

    @Before
    public void setUp() throws Exception {
        fresh();
        TestSupport.signIn("guest@lodge.example", "guest123");
    }

    /**
     * Tab fragments exist before their data does. The filter waits for one of the given type whose
     * orderModelList is no longer null, casting through BaseOrderListFragment to read that list.
     */
    private static <T> T tab(MyOrder_Activity a, Class<T> type) {
        Object[] found = new Object[1];
        waitFor(() -> (found[0] = a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> type.isInstance(f) && ((BaseOrderListFragment) f).orderModelList != null)
                .findFirst().orElse(null)) != null, 15000);
        return type.cast(found[0]);
    }

    /**
     * Builds a new row from the adapter instead of finding the one on screen, so clicks reach the
     * listeners the adapter binds. Rows that are off screen can be built this way too.
     */
    private static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    /**
     * Each check selects the current last row, which asks for the next page. The wait ends once
     * the list holds count orders plus one more row, the end footer; for 23 orders that means
     * pages of 10, 10 and 3.
     */
    private static void scrollToEnd(ListView lv, java.util.List<?> orders, int count) {
        assertTrue(waitFor(() -> {
            lv.setSelection(lv.getCount() - 1);
            return orders.size() == count && lv.getCount() == count + 1;
        }, 30000));
        assertEquals("--- END ---", ((TextView) row(lv, count)).getText().toString());
    }

    /**
     * A linear search by id that returns -1 once the order is gone, which is what the delete check
     * waits for.
     */
    private static int at(AllOrderListFragment f, String id) {
        for (int i = 0; i < f.orderModelList.size(); i++) if (f.orderModelList.get(i).getId().equals(id)) return i;
        return -1;
    }

    @Test
    public void orderCentreTabsPagesDeletesCommentsOpensRefreshesAndSearches() {
        MyOrder_Activity a = (MyOrder_Activity) (c = Robolectric.buildActivity(MyOrder_Activity.class,
                new Intent().putExtra(MyOrder_Activity.ORDERSTATUS, 0)).setup()).get();
        AllOrderListFragment all = tab(a, AllOrderListFragment.class);
        assertTrue(waitFor(() -> all.orderModelList.size() == 10, 20000));
        ListView lv = all.listView;
        // a failed refresh stops its spinner, and paging goes on
        StubServer.stop();
        all.onRefresh();
        assertTrue(waitFor(() -> !all.swipeLayout.isRefreshing(), 15000));
        TestSupport.server();
        scrollToEnd(lv, all.orderModelList, 23);

        // The button on 5023 deletes it after confirmation, removing it from both the list and the
        // server.
        row(lv, at(all, "5023")).findViewById(R.id.tv_v2_order_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> at(all, "5023") < 0, 15000));
        assertEquals(a.getString(R.string.order_delete_success), ShadowToast.getTextOfLatestToast());
        assertNull(OrderRoutes.order("5023"));

        // The button on 5016 opens the comment screen, passing the OrderModel as the "ORDER"
        // extra.
        row(lv, at(all, "5016")).findViewById(R.id.tv_v2_order_btn).performClick();
        assertEquals(5016, ((OrderModel) started().getSerializableExtra("ORDER")).getId());

        // After the delete, row 0 is 5022, and tapping the row opens its detail.
        lv.performItemClick(row(lv, 0), 0, 0);
        assertEquals("[\"5022\"]", started().getStringExtra(OrderDetail_Activity.ORDER_IDS));

        // A refresh returns to the first page of 10, and paging then ends at 22 orders because one
        // was deleted.
        all.onRefresh();
        assertTrue(waitFor(() -> all.orderModelList.size() == 10, 15000));
        scrollToEnd(lv, all.orderModelList, 22);
        // a comment asked for by a tab that then leaves opens nothing
        row(lv, at(all, "5016")).findViewById(R.id.tv_v2_order_btn).performClick();
        // The tab is removed before any comment screen starts. Running for 2000 ms then shows that
        // nothing was started.
        a.getSupportFragmentManager().beginTransaction().remove(all).commitNow();
        TestSupport.run(2000);
        assertNull(nextScreen());

        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(2).select();
        WaitPayOrderListFragment pay = tab(a, WaitPayOrderListFragment.class);
        assertTrue(waitFor(() -> pay.orderModelList.size() == 3, 20000));
        assertTrue(pay.orderModelList.stream().allMatch(o -> o.getStatus() == 4));

        a.findViewById(R.id.order_search).performClick();
        assertEquals(MyOrder_Search_Activity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void searchSendsNoEmptyWordAndPagesTheMatchesAfterTheWholeList() {
        // Before any word is typed, the search screen loads the whole order list.
        MyOrder_Search_Activity a = (MyOrder_Search_Activity) (c = Robolectric.buildActivity(MyOrder_Search_Activity.class).setup()).get();
        assertTrue(waitFor(() -> a.orderModelList.size() == 10, 20000));
        ListView lv = (ListView) a.findViewById(R.id.listView);
        // a page that fails is asked for again by the next scroll
        StubServer.stop();
        int toasts = ShadowToast.shownToastCount();
        lv.setSelection(9);
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts, 15000));
        TestSupport.server();
        // the whole list is paged to its end first: a search afterwards still pages its own matches
        scrollToEnd(lv, a.orderModelList, 23);
        // Counts the searches recorded so far, so that only the new ones are compared at the end.
        int asked = OrderRoutes.searches().size();
        EditText edit = (EditText) a.findViewById(R.id.search_edit);
        // With an empty box, the action only shows the pls_input toast and sends no search.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(a.getString(R.string.pls_input), ShadowToast.getTextOfLatestToast());

        edit.setText("Sunrise");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search clears the list and shows a ProgressBar as its last row while matches load.
        assertTrue(row(lv, lv.getCount() - 1) instanceof ProgressBar);
        // The 13 matches arrive as pages of 10 and 3, and both requests carry the word in lower
        // case.
        scrollToEnd(lv, a.orderModelList, 13);
        assertTrue(a.orderModelList.stream().allMatch(o -> o.getHs_name().equals("Sunrise Lodge")));
        assertEquals(Arrays.asList("sunrise", "sunrise"), OrderRoutes.searches().subList(asked, OrderRoutes.searches().size()));
    }
}
