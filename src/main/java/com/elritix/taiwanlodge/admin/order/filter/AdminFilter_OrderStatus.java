package com.elritix.taiwanlodge.admin.order.filter;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.search.filter.BasePop;

/**
 * Single choice of the orders' status (all, pending, to pay, paid, completed, cancelled); the
 * request gets "&status=" plus the status number (order.Status ordinal), nothing for "all".
 */
public class AdminFilter_OrderStatus extends BasePop {

    private static final String[] STATUS = {"", "0", "4", "6", "2", "3"};
    private int checked;

    public AdminFilter_OrderStatus(Context mcontext, ToggleButton toggleButton) {
        super(mcontext, toggleButton);
    }

    @Override
    protected int LayoutId() {
        return R.layout.admin_orderfilter_choice;
    }

    @Override
    public void domore(View contentView) {
        String[] names = mContext.getResources().getStringArray(R.array.admin_order_status_names);
        RadioGroup group = (RadioGroup) contentView.findViewById(R.id.rg_choice);
        for (String name : names) {
            RadioButton button = new RadioButton(mContext);
            button.setText(name);
            group.addView(button);
        }
        ((RadioButton) group.getChildAt(0)).setChecked(true);
        group.setOnCheckedChangeListener((g, id) -> {
            checked = g.indexOfChild(g.findViewById(id));
            ok(0, names[checked]);
        });
    }

    @Override
    public String callbackMap() {
        return checked == 0 ? "" : "&status=" + STATUS[checked];
    }
}
