package com.elritix.taiwanlodge.admin.order.filter;

import android.content.Context;
import android.widget.ToggleButton;

import com.elritix.taiwanlodge.R;

/**
 * Single choice of the orders' order: "&sort=0" newest booking first (the default), 1 by check-in
 * date, 2 by total price.
 */
public class AdminFilter_OrderSort extends AdminFilter_Choice {

    public AdminFilter_OrderSort(Context mcontext, ToggleButton toggleButton) {
        super(mcontext, toggleButton);
    }

    @Override
    protected int namesId() {
        return R.array.admin_order_sort_names;
    }

    @Override
    protected int okId() {
        return 1;
    }

    @Override
    public String callbackMap() {
        return "&sort=" + checked;
    }
}
