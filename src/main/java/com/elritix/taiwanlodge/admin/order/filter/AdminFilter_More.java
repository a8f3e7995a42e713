/*
 * Builds the extra order-filter panel and turns its checked boxes into a query fragment. The panel
 * has four groups of check boxes, for order type, booking time, check-in date and remittance, plus
 * reset and ok buttons. domore looks up the views, sorts the boxes into group lists and attaches
 * this class as their checked-change listener, so it must run before reset, onCheckedChanged or
 * callbackMap touch those lists. onCheckedChanged keeps at most one box checked per group, and
 * callbackMap rebuilds the fragment from the current boxes on every call.
 */
package com.elritix.taiwanlodge.admin.order.filter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.search.filter.BasePop;

import java.util.ArrayList;
import java.util.List;

public class AdminFilter_More extends BasePop implements CompoundButton.OnCheckedChangeListener {

    CheckBox cb_total, cb_room, cb_service;//预定类型
    CheckBox last3mon, last2mon, last1mon;//预定时间
    CheckBox guesttoday, guest7days, guesttom;//入住日期
    CheckBox remitted, notremitted;//汇款
    Button reset, ok;
    /**
     * Each list is one single-choice group used by onCheckedChanged; allBoxs joins them for reset,
     * listener setup and calculateFilter.
     */
    ArrayList<CheckBox> bookType, bookTime, guestDays, remittances;
    List<CheckBox> allBoxs;
    /**
     * Rebuilt by every calculateFilter call; each ends up empty or holding the value of its
     * group's one checked box.
     */
    String bookTypeStr, bookStr, checkStr, remittanceStr;

    public AdminFilter_More(Context mcontext, int containerId, Button button) {
        super(mcontext, containerId, button);
    }

    public AdminFilter_More(Context mcontext, ToggleButton toggleButton) {
        super(mcontext, toggleButton);
    }

    @Override
    protected int LayoutId() {
        return R.layout.admin_orderfilter_more;
    }

    @Override
    public void domore(View v) {
        cb_total = (CheckBox) v.findViewById(R.id.cb_total);
        cb_room = (CheckBox) v.findViewById(R.id.cb_room);
        cb_service = (CheckBox) v.findViewById(R.id.cb_service);

        last3mon = (CheckBox) v.findViewById(R.id.last3mon);
        last2mon = (CheckBox) v.findViewById(R.id.last2mon);
        last1mon = (CheckBox) v.findViewById(R.id.last1mon);

        guesttom = (CheckBox) v.findViewById(R.id.guesttom);
        guest7days = (CheckBox) v.findViewById(R.id.guest7day);
        guesttoday = (CheckBox) v.findViewById(R.id.guesttoday);

        remitted = (CheckBox) v.findViewById(R.id.remitted);
        notremitted = (CheckBox) v.findViewById(R.id.notremited);

        reset = (Button) v.findViewById(R.id.btn_reset);
        ok = (Button) v.findViewById(R.id.btn_ok);

        reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reset();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 2 is the id that FilterHelper.callBack checks when it recolors the third toggle.
                ok(2, "");
            }
        });

        bookType = new ArrayList<>();
        bookType.add(cb_total);
        bookType.add(cb_room);
        bookType.add(cb_service);

        bookTime = new ArrayList<>();
        bookTime.add(last1mon);
        bookTime.add(last2mon);
        bookTime.add(last3mon);

        guestDays = new ArrayList<>();
        guestDays.add(guesttoday);
        guestDays.add(guest7days);
        guestDays.add(guesttom);

        remittances = new ArrayList<>();
        remittances.add(remitted);
        remittances.add(notremitted);

        // allBoxs starts as a copy of bookType, so the box order is type, time, check-in,
        // remittance. The result of calculateFilter does not depend on this order, because each
        // group writes its own string.
        allBoxs = new ArrayList<>(bookType);
        allBoxs.addAll(bookTime);
        allBoxs.addAll(guestDays);
        allBoxs.addAll(remittances);

        // Listeners are attached only after every group list exists, because onCheckedChanged
        // looks the button up in those lists.
        for (CheckBox box : allBoxs) {
            box.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Each setChecked(false) re-enters onCheckedChanged, which returns at once for unchecks. The
     * parent button's text goes back to the dark gray that FilterHelper also uses for an empty
     * result. reset itself does not call ok.
     */
    public void reset() {
        for (CheckBox box : allBoxs) {
            box.setChecked(false);
        }
        parentButton.setTextColor(mContext.getResources().getColor(R.color.text_dark_gray));

    }

    @Override
    public String callbackMap() {
        return calculateFilter();
    }

    /**
     * Makes each group behave like radio buttons that can also be cleared. For example, checking
     * cb_room re-checks cb_room and unchecks cb_total and cb_service. The nested setChecked(false)
     * calls come back here with isChecked false and return early, and setChecked(true) on a box
     * that is already checked fires no new event, so this does not loop. Each box sits in exactly
     * one list, so only one branch acts. Unchecking a box leaves its group empty.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) return;

        if (bookType.contains(buttonView)) {
            for (CheckBox checkBox : bookType) {
                if (buttonView == checkBox) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }
        }
        if (bookTime.contains(buttonView)) {
            for (CheckBox checkBox : bookTime) {
                if (buttonView == checkBox) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }
        }
        if (guestDays.contains(buttonView)) {
            for (CheckBox checkBox : guestDays) {
                if (buttonView == checkBox) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }
        }
        if (remittances.contains(buttonView)) {
            for (CheckBox checkBox : remittances) {
                if (buttonView == checkBox) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }
        }
    }

    /**
     * Walks the checked boxes and maps each id to its group's value; since each group has at most
     * one checked box, each string is set at most once. Worked example: cb_room, last2mon and
     * remitted checked gives "&order_type=room&booktime=2&remit=2". With nothing checked the
     * result is an empty string.
     */
    private String calculateFilter() {
        bookTypeStr = "";
        bookStr = "";
        checkStr = "";
        remittanceStr = "";

        for (CheckBox checkBox : allBoxs) {
            if (!checkBox.isChecked()) continue;
            switch (checkBox.getId()) {
                case R.id.cb_total:
                    bookTypeStr = "all";
                    break;
                case R.id.cb_room:
                    bookTypeStr = "room";
                    break;
                case R.id.cb_service:
                    bookTypeStr = "service";
                    break;
                case R.id.last1mon:
                    bookStr = "1";
                    break;
                case R.id.last2mon:
                    bookStr = "2";
                    break;
                case R.id.last3mon:
                    bookStr = "3";
                    break;
                case R.id.guesttoday:
                    checkStr = "today";
                    break;
                case R.id.guest7day:
                    checkStr = "inweek";
                    break;
                case R.id.guesttom:
                    checkStr = "tomorrow";
                    break;
                case R.id.notremited:
                    remittanceStr = "1";
                    break;
                case R.id.remitted:
                    remittanceStr = "2";
                    break;
            }
        }

        // Parameters are appended in a fixed order, each with a leading ampersand, and an empty
        // group adds nothing.
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(bookTypeStr)) {
            sb.append("&order_type=");
            sb.append(bookTypeStr);
        }

        if (!TextUtils.isEmpty(bookStr)) {
            sb.append("&booktime=");
            sb.append(bookStr);
        }

        if (!TextUtils.isEmpty(checkStr)) {
            sb.append("&checkindate=");
            sb.append(checkStr);
        }

        if (!TextUtils.isEmpty(remittanceStr)) {
            sb.append("&remit=");
            sb.append(remittanceStr);
        }

        return sb.toString();
    }
}
