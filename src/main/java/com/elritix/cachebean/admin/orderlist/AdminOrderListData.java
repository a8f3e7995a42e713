package com.elritix.cachebean.admin.orderlist;

import java.util.List;

/** One page of the host's order list. */
public class AdminOrderListData {
    private List<AdminOrderListItem> list;

    public List<AdminOrderListItem> getList() {
        return list;
    }
}
