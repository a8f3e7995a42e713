package com.elritix.taiwanlodge.order.orderlist;

/** Order centre tab (status_str "total"): Every order of the user. */
public class AllOrderListFragment extends BaseOrderListFragment {

    @Override
    String getStatus_str() {
        return "total";
    }
}
