package com.elritix.taiwanlodge.admin.order.filter;

import android.content.Context;
import android.widget.ToggleButton;

import com.elritix.taiwanlodge.R;

/**
 * Single choice of the orders' status (all, pending, to pay, paid, completed, cancelled); the
 * request gets "&status=" plus the status number (order.Status ordinal), nothing for "all".
 */
public class AdminFilter_OrderStatus extends AdminFilter_Choice {

    private static final String[] STATUS = {"", "0", "4", "6", "2", "3"};

    public AdminFilter_OrderStatus(Context mcontext, ToggleButton toggleButton) {
        super(mcontext, toggleButton);
    }

    @Override
    protected int namesId() {
        return R.array.admin_order_status_names;
    }

    @Override
    protected int okId() {
        return 0;
    }

    @Override
    public String callbackMap() {
        return checked == 0 ? "" : "&status=" + STATUS[checked];
    }
}
