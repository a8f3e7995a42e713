// Stand-in (replacement) for the LeCalendar library's LeCalendar (com.cheheihome), which is not served.
package com.cheheihome;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lecalendar.model.DayModel;
import lecalendar.views.DayView;

/**
 * The day grid: the given days (consecutive, in order) laid out in week rows starting on Sunday,
 * with empty cells before the first and after the last day. Tapping a selectable day toggles its
 * selection and tells the listener the whole selection.
 */
public class LeCalendar extends GridView {

    public interface LeSelectListener {
        /** The selected dates, in calendar order, after each change made by the user. */
        void onSelectChange(List<Date> selected);
    }

    private final ArrayList<DayModel> cells = new ArrayList<>();
    private final Set<DayModel> selected = new HashSet<>();
    private DayView.SElECTTYPE type = DayView.SElECTTYPE.EMPTY;
    private LeSelectListener listener;
    private int lastTapped = -1;
    private final DayAdapter adapter = new DayAdapter();

    public LeCalendar(Context context) {
        this(context, null);
    }

    public LeCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setAdapter(adapter);
        setOnItemClickListener((parent, view, position, id) -> {
            DayModel day = cells.get(position);
            if (!selected.remove(day)) selected.add(day);
            lastTapped = position;
            adapter.notifyDataSetChanged();
            if (listener != null) listener.onSelectChange(getTotalSelected());
        });
    }

    public void setSelectListener(LeSelectListener listener) {
        this.listener = listener;
    }

    /** Shows new days; the old selection is dropped (the listener hears of it if there was one). */
    public void setDays(List<DayModel> days) {
        cells.clear();
        boolean hadSelection = !selected.isEmpty();
        selected.clear();
        lastTapped = -1;
        if (!days.isEmpty()) {
            Calendar c = Calendar.getInstance();
            c.setTime(days.get(0).getDate());
            for (int i = Calendar.SUNDAY; i < c.get(Calendar.DAY_OF_WEEK); i++) cells.add(null);
            cells.addAll(days);
            while (cells.size() % 7 != 0) cells.add(null);
        }
        adapter.notifyDataSetChanged();
        if (hadSelection && listener != null) listener.onSelectChange(getTotalSelected());
    }

    public void setType(DayView.SElECTTYPE type) {
        this.type = type;
        adapter.notifyDataSetChanged();
    }

    /** Clears the selection without telling the listener. */
    public void cleanSelection() {
        selected.clear();
        adapter.notifyDataSetChanged();
    }

    public List<Date> getTotalSelected() {
        List<Date> dates = new ArrayList<>();
        for (DayModel day : cells) {
            if (day != null && selected.contains(day)) dates.add(day.getDate());
        }
        return dates;
    }

    /** Brings the last tapped day back into view (after the space below the grid has shrunk). */
    public void scrollUp() {
        if (lastTapped >= 0) setSelection(lastTapped);
    }

    private class DayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cells.size();
        }

        /** The day of this cell, or null for a filler cell. */
        @Override
        public DayModel getItem(int position) {
            return cells.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            DayModel day = cells.get(position);
            return day != null && day.isSelectable();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DayView view = convertView instanceof DayView ? (DayView) convertView : new DayView(parent.getContext());
            DayModel day = cells.get(position);
            view.setDay(day, type, day != null && selected.contains(day));
            return view;
        }
    }
}
