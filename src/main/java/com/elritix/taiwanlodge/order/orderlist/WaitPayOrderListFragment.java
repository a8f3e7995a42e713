package com.elritix.taiwanlodge.order.orderlist;

/** Order centre tab (status_str "waitpay"): Orders waiting for payment. */
public class WaitPayOrderListFragment extends BaseOrderListFragment {

    @Override
    String getStatus_str() {
        return "waitpay";
    }
}
