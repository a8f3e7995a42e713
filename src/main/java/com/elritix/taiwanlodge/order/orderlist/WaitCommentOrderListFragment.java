package com.elritix.taiwanlodge.order.orderlist;

/** Order centre tab (status_str "waitcomment"): Finished stays that can be reviewed. */
public class WaitCommentOrderListFragment extends BaseOrderListFragment {

    @Override
    String getStatus_str() {
        return "waitcomment";
    }
}
