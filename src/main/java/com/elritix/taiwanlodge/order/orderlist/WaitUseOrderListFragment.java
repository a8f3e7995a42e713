package com.elritix.taiwanlodge.order.orderlist;

/** Order centre tab (status_str "waituse"): Paid orders whose stay is still to come. */
public class WaitUseOrderListFragment extends BaseOrderListFragment {

    @Override
    String getStatus_str() {
        return "waituse";
    }
}
