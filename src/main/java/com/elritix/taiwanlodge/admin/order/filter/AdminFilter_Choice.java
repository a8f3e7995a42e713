/*
 * Fills a RadioGroup with one button per name from the subclass's array and checks the first. On
 * each later check it stores the button's index in checked and reports the name through ok(okId(),
 * name). Subclasses turn checked into their request part in callbackMap.
 */
package com.elritix.taiwanlodge.admin.order.filter;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.search.filter.BasePop;

/** A single choice among the names of namesId() (the first checked); a choice calls ok(okId(), name). */
abstract class AdminFilter_Choice extends BasePop {

    /**
     * Index into namesId()'s array; it is 0 until the user picks, matching the first button
     * checked when the list is built.
     */
    protected int checked;

    AdminFilter_Choice(Context mcontext, ToggleButton toggleButton) {
        super(mcontext, toggleButton);
    }

    /** Called from BasePop's constructor: return constants only. */
    protected abstract int namesId();

    protected abstract int okId();

    @Override
    protected int LayoutId() {
        return R.layout.admin_orderfilter_choice;
    }

    @Override
    public void domore(View contentView) {
        // domore runs from BasePop's setup, which is why namesId must not depend on subclass
        // fields.
        String[] names = mContext.getResources().getStringArray(namesId());
        RadioGroup group = (RadioGroup) contentView.findViewById(R.id.rg_choice);
        for (String name : names) {
            RadioButton button = new RadioButton(mContext);
            button.setText(name);
            group.addView(button);
        }
        ((RadioButton) group.getChildAt(0)).setChecked(true);
        // The listener is set after the first button is checked, so that initial check does not
        // call ok.
        group.setOnCheckedChangeListener((g, id) -> {
            // Generated RadioButton ids are not positions, so the index is taken from the view;
            // e.g. the third button gives 2 and reports names[2].
            checked = g.indexOfChild(g.findViewById(id));
            ok(okId(), names[checked]);
        });
    }
}
