/*
 * Coordinates a set of toggle buttons with one shared match-parent popup that shows the panel
 * belonging to whichever toggle is checked. The constructor wires the toggles, builds the popup in
 * init, then creates AdminFilter_OrderStatus, AdminFilter_OrderSort and AdminFilter_More for
 * toggles 0, 1 and 2 and registers itself as their callback. onCheckedChanged opens, switches or
 * closes the popup. callBack stores a panel's parameter string, and closing the popup unchecks all
 * toggles and hands the stored string to the UpdateListener.
 */
package com.elritix.taiwanlodge.admin.order.filter;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.search.filter.BasePop;
import com.elritix.taiwanlodge.util.ToastUtil;

import java.util.ArrayList;

public class FilterHelper implements CompoundButton.OnCheckedChangeListener, BasePop.PopCallbackListener {

    private String sort, more, status;
    ToggleButton currentToggle;
    ArrayList<ToggleButton> toggleButtons;
    private PopupWindow popupWindow;
    private FrameLayout popRoot;
    AdminFilter_More filter_more;
    AdminFilter_OrderSort filter_orderSort;
    AdminFilter_OrderStatus filter_orderStatus;
    private Context context;
    /**
     * Holds the param of the most recent callBack only; each panel's callback replaces the earlier
     * value instead of merging with it.
     */
    private String sortParams;
    UpdateListener listener;

    public String getSortParams() {
        return sortParams;
    }

    public void setSortParams(String sort) {
        sortParams = sort;
    }

    /**
     * Needs at least three toggles, because initToggle indexes 0 to 2: toggle 0 goes to
     * AdminFilter_OrderStatus, 1 to AdminFilter_OrderSort and 2 to AdminFilter_More.
     */
    public FilterHelper(Context mcontext, ToggleButton... toggleButtons) {
        context = mcontext;
        this.toggleButtons = new ArrayList<>();
        for (ToggleButton t : toggleButtons) {
            this.toggleButtons.add(t);
            t.setOnCheckedChangeListener(this);
        }
        init();
        initToggle(toggleButtons);
    }

    private void initToggle(ToggleButton... toggleButtons) {
        filter_orderStatus = new AdminFilter_OrderStatus(context, toggleButtons[0]);
        filter_orderSort = new AdminFilter_OrderSort(context, toggleButtons[1]);
        filter_more = new AdminFilter_More(context, toggleButtons[2]);

        filter_more.setCallbackListener(this);

        filter_orderSort.setCallbackListener(this);
        filter_orderStatus.setCallbackListener(this);
    }

    private void init() {
        popRoot = (FrameLayout) LayoutInflater.from(context).inflate(
                R.layout.popup_window, null);

        popupWindow = new PopupWindow(popRoot, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        // Taps that reach the root, rather than the panel view inside it, close the popup.
        popRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Any dismissal unchecks every toggle. Those setChecked(false) calls re-enter
        // onCheckedChanged, which ignores unchecks. Clearing currentToggle means the next check starts
        // fresh, and the listener receives sortParams on every close.
        popupWindow.setOnDismissListener(() -> {
            for (ToggleButton t : toggleButtons) {
                if (t.isChecked()) {
                    t.setChecked(false);
                }
            }
            currentToggle = null;
            if (listener != null) {
                listener.update(getSortParams());
            }
        });

        // Back closes the popup; returning false lets the key event continue to other handlers.
        popRoot.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

    }

    /**
     * Only check events act. With the popup open, checking a different toggle unchecks the
     * previous one, which re-enters here as an ignored uncheck, and swaps in the new panel. A
     * check of the current toggle closes the popup. With the popup closed, a check opens it below
     * that toggle and loads its panel.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean showing = popupWindow.isShowing();
        if (showing && isChecked) {
            if (buttonView != currentToggle) {
                if (currentToggle != null) {
                    currentToggle.setChecked(false);
                }

                currentToggle = (ToggleButton) buttonView;
                changeContainer(currentToggle.getId());
            } else {
                popupWindow.dismiss();
            }
        } else if (!showing && isChecked) {
            currentToggle = (ToggleButton) buttonView;
            popupWindow.showAsDropDown(buttonView);
            changeContainer(buttonView.getId());
        }
    }

    @Override
    public void callBack(int id, boolean needdismiss, String param) {

        ToastUtil.show(id + ":" + param,true);
        setSortParams(param);
        switch (id) {
            case 2:
                if (TextUtils.isEmpty(param)) {
                    ToggleButton button = toggleButtons.get(2);
                    button.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
                } else {
                    toggleButtons.get(2).setTextColor(context.getResources().getColor(R.color.zzk_red));
                }
                break;
        }

        if (needdismiss) {
            popupWindow.dismiss();
        }
    }

    /**
     * Clears the popup and adds the view of the panel whose toggle id matches. The cast requires
     * each toggle's tag to hold its BasePop. The switch has only a default branch, so every id
     * goes through the same lookup.
     */
    private void changeContainer(int id) {
        popRoot.removeAllViews();
        switch (id) {
            default:
                for (ToggleButton t : toggleButtons) if (t.getId() == id) popRoot.addView(((BasePop) t.getTag()).getView());
                break;
        }

    }

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    public static interface UpdateListener {
        public void update(String filterMap);
    }
}
