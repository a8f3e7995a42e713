package com.elritix.taiwanlodge.order.orderlist;

/** Order centre tab (status_str "pending"): Orders waiting for the host's confirmation. */
public class PendingOrderListFragment extends BaseOrderListFragment {

    @Override
    String getStatus_str() {
        return "pending";
    }
}
