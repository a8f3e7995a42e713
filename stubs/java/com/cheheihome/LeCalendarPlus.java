// Stand-in (replacement) for the LeCalendar library's LeCalendarPlus (com.cheheihome), which is not served.
package com.cheheihome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lecalendar.model.DayModel;
import lecalendar.views.DayView;

/** A week-day header (Sunday first) over the day grid (LeCalendar), to which it hands every call. */
public class LeCalendarPlus extends LinearLayout {
    private final LeCalendar calendar;

    public LeCalendarPlus(Context context) {
        this(context, null);
    }

    public LeCalendarPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(names[d]);
            header.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        calendar = new LeCalendar(context);
        addView(calendar, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public LeCalendar getMCalendar() {
        return calendar;
    }

    public ListAdapter getAdapter() {
        return calendar.getAdapter();
    }

    public void setSelectListener(LeCalendar.LeSelectListener listener) {
        calendar.setSelectListener(listener);
    }

    public void setDays(ArrayList<DayModel> days) {
        calendar.setDays(days);
    }

    public void setType(DayView.SElECTTYPE type) {
        calendar.setType(type);
    }

    public void cleanSelection() {
        calendar.cleanSelection();
    }

    public List<Date> getTotalSelected() {
        return calendar.getTotalSelected();
    }

    public void scrollUp() {
        calendar.scrollUp();
    }
}
