/*
 * Supplies the order centre's pager with one list fragment per title. Positions 1 to 4 map to
 * fixed status lists, and every other position maps to the all-orders list. The page count follows
 * the titles array, so the array's length and order must match those positions.
 */
package com.elritix.taiwanlodge.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elritix.taiwanlodge.order.orderlist.AllOrderListFragment;
import com.elritix.taiwanlodge.order.orderlist.PendingOrderListFragment;
import com.elritix.taiwanlodge.order.orderlist.WaitCommentOrderListFragment;
import com.elritix.taiwanlodge.order.orderlist.WaitPayOrderListFragment;
import com.elritix.taiwanlodge.order.orderlist.WaitUseOrderListFragment;

/**
 * The order centre's pages, in the order of the titles (R.array.my_booking_status): all, pending,
 * waiting for payment, to be used, to be reviewed; each lists the orders of its status.
 */
public class OrderFragmentAdapter extends FragmentPagerAdapter {

    private final String[] titles;

    public OrderFragmentAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // For example, with five titles, position 0 falls to the default case and shows all
        // orders. A sixth title would also get the all-orders list.
        switch (position) {
            case 1:
                return new PendingOrderListFragment();
            case 2:
                return new WaitPayOrderListFragment();
            case 3:
                return new WaitUseOrderListFragment();
            case 4:
                return new WaitCommentOrderListFragment();
            default:
                return new AllOrderListFragment();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
