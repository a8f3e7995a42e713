/*
 * Drives the coupon screen under Robolectric, after server() and a sign-in with an account whose
 * coupons the tests know in advance. Each test finds a tab's list by searching the fragment
 * manager for the Fragment_MyCoupon whose "TYPE" argument matches, then waits for the list's rows
 * to arrive. The first test checks each tab's first card, and the second checks that reaching the
 * end of a list loads a second page.
 */
package com.elritix.taiwanlodge.mine.coupon;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.elritix.taiwanlodge.TestSupport.server;
import static com.elritix.taiwanlodge.TestSupport.signIn;
import static com.elritix.taiwanlodge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My coupons: one tab per type, each listing the signed-in user's coupons of that type. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponsActivityTest {

    @Test
    public void tabsListCouponsOfTheirTypeWithStampsAndMemo() {
        server();
        signIn("guest@lodge.example", "guest123");
        MyCoupons_Activity screen = Robolectric.buildActivity(MyCoupons_Activity.class).setup().get();
        // These arrays are indexed by tab. The account has 2 available, 1 used and 1 expired
        // coupon, and the stamp is hidden only on the available tab.
        String[] types = {"avai", "used", "expire"};
        int[] counts = {2, 1, 1};
        int[] stamps = {View.GONE, View.VISIBLE, View.VISIBLE};
        for (int tab = 0; tab < 3; tab++) {
            ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(tab);
            String type = types[tab];
            // All three tab fragments are in the manager at the same time, so the TYPE argument
            // picks the right one, not the pager position.
            RecyclerView list = screen.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof Fragment_MyCoupon && type.equals(f.getArguments().getString("TYPE")))
                    .map(f -> (RecyclerView) f.getView().findViewById(R.id.base_recycler_view)).findFirst().get();
            int count = counts[tab];
            // getChildCount counts laid-out rows, so it matches the coupon count only after the
            // load has finished and the list has been laid out.
            assertTrue(waitFor(() -> list.getChildCount() == count, 15000));
            View card = list.getChildAt(0);
            assertEquals(new String[]{"200", "100", "300"}[tab], ((TextView) card.findViewById(R.id.coupon_display)).getText());
            assertEquals(stamps[tab], card.findViewById(R.id.coupon_type_tip).getVisibility());
            if (tab == 0) {
                // Only the first tab's card is expanded. After the arrow is tapped, the test waits
                // for the memo layout's height to become positive.
                card.findViewById(R.id.coupon_arrow).performClick();
                assertTrue(waitFor(() -> card.findViewById(R.id.coupon_memolayout).getLayoutParams().height > 0, 5000));
            }
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        server();
        signIn("mei@lodge.example", "mei123"); // eleven used coupons, ten a page
        MyCoupons_Activity screen = Robolectric.buildActivity(MyCoupons_Activity.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView list = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Fragment_MyCoupon && "used".equals(f.getArguments().getString("TYPE")))
                .map(f -> (RecyclerView) f.getView().findViewById(R.id.base_recycler_view)).findFirst().get();
        // At ten coupons a page, the first load stops at 10. Scrolling to position 9, the last
        // row, asks for the next page, which brings the eleventh coupon.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10, 15000));
        list.scrollToPosition(9);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 11, 15000));
    }
}
