package com.elritix.taiwanlodge.admin.order.filter;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.search.filter.BasePop;

/**
 * Single choice of the orders' order: "&sort=0" newest booking first (the default), 1 by check-in
 * date, 2 by total price.
 */
public class AdminFilter_OrderSort extends BasePop {

    private int checked;

    public AdminFilter_OrderSort(Context mcontext, ToggleButton toggleButton) {
        super(mcontext, toggleButton);
    }

    @Override
    protected int LayoutId() {
        return R.layout.admin_orderfilter_choice;
    }

    @Override
    public void domore(View contentView) {
        String[] names = mContext.getResources().getStringArray(R.array.admin_order_sort_names);
        RadioGroup group = (RadioGroup) contentView.findViewById(R.id.rg_choice);
        for (String name : names) {
            RadioButton button = new RadioButton(mContext);
            button.setText(name);
            group.addView(button);
        }
        ((RadioButton) group.getChildAt(0)).setChecked(true);
        group.setOnCheckedChangeListener((g, id) -> {
            checked = g.indexOfChild(g.findViewById(id));
            ok(1, names[checked]);
        });
    }

    @Override
    public String callbackMap() {
        return "&sort=" + checked;
    }
}
